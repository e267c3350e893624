/*
 * Builds the query for one page of a team's members and hands it to the inherited get, tagged with
 * MEMBER_LIST so the answer can be matched to this call.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of a team's members.
 */
public class MemberManagerRequestController extends BaseRequestController {

    public static final int MEMBER_LIST = 3130;

    public MemberManagerRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** status "success" lists members; isManager 1 lists only the managers. Answers {count, tm_arr}. */
    public void requestMemberList(String status, int isManager, int offset, int limit, String teamId) {
        // Every value goes as a string: isManager, offset and limit are turned into text, so 0 and
        // 20 become "0" and "20".
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("is_manager", String.valueOf(isManager));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("team_id", teamId);
        get(MEMBER_LIST, ServerUrl.TEAM.TEAM_MEMBER, params);
    }
}
