package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

public class VerifyController extends BaseRequestController {

    public static final int VERIFY_LIST = 3112;

    public VerifyController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** A page (10) of a team's applications to join that wait for a manager: {count, tml_arr}. */
    public void requestVerifyList(String teamId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("status", "apply");
        params.put("offset", String.valueOf(page * 10));
        params.put("limit", "10");
        get(VERIFY_LIST, ServerUrl.TEAM.TEAM_MEMBER, params);
    }
}
