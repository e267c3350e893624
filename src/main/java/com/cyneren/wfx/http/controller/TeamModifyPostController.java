/*
 * Sends one change to a team post. The post id and the change named by field both go into the URL,
 * and the shop id is read from PreferenceUtil and sent as b_id.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes a team post: delete, (cancel_)essence, (cancel_)top, feed.
 */
public class TeamModifyPostController extends BaseRequestController {

    public static final int MODIFY_POST = 3116;

    public TeamModifyPostController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public void requestModifyPost(Context activity, String postId, String field) {
        // The dialog is always shown, on the activity passed in rather than the inherited context,
        // before the post is sent.
        LoadingDialogController.getInstance().showProgressDialog("", activity);
        Map<String, String> params = new HashMap<>();
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        post(MODIFY_POST, ServerUrl.TEAM.getTEAM_POST_MODIFY_URL(postId, field), params);
    }
}
