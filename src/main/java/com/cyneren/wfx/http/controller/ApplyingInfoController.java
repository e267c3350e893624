package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Approves an application to join a team.
 */
public class ApplyingInfoController extends BaseRequestController {

    public static final int APPROVE_APPLY = 3113;

    public ApplyingInfoController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** memberId is the approving manager's member id in the team. */
    public void requestApproveApply(String applyId, String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", memberId);
        post(APPROVE_APPLY, ServerUrl.TEAM.getAPPROVE_APPLYUrl(applyId), params);
    }
}
