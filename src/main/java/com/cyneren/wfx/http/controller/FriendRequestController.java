/*
 * Friend requests between two shops, each naming the pair as from_b_id and to_b_id: getFriendInfo
 * is a GET, while applying for and breaking a friendship are POSTs. Each goes to
 * BaseRequestController with its own request code.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.cyneren.wfx.bean.friend.HttpApplyReasonBean;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Friends: another user's profile and relation, friend requests, ending a friendship.
 */
public class FriendRequestController extends BaseRequestController {

    public static final int APPLY_FRIEND = 2123;
    public static final int FRIEND_INFO = 2128;
    public static final int BREAK_FRIEND = 2130;

    public FriendRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public FriendRequestController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    /** Answers {rel_status, to_userinfo}. */
    public void getFriendInfo(String shopId, String toBId) {
        Map<String, String> params = new HashMap<>();
        params.put("from_b_id", shopId);
        params.put("to_b_id", toBId);
        get(FRIEND_INFO, ServerUrl.FRIEND.GET_FRIEND_INFO, params);
    }

    /**
     * Copies both sides' b_id and passport_id from the bean into the form.
     */
    public void applyFriends(HttpApplyReasonBean apply) {
        Map<String, String> params = new HashMap<>();
        params.put("from_b_id", apply.from_b_id);
        params.put("from_passport_id", apply.from_passport_id);
        params.put("to_b_id", apply.to_b_id);
        params.put("to_passport_id", apply.to_passport_id);
        post(APPLY_FRIEND, ServerUrl.FRIEND.APPLY_FRIEND, params);
    }

    /**
     * The caller chooses from_b_id here, where getFriendInfo names its first id shopId.
     */
    public void DoublebreakFriend(String fromBId, String toBId) {
        Map<String, String> params = new HashMap<>();
        params.put("from_b_id", fromBId);
        params.put("to_b_id", toBId);
        post(BREAK_FRIEND, ServerUrl.FRIEND.BREAK_RELATION, params);
    }
}
