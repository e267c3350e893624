package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A member's nickname in a team, and a manager's refusal of an application to join.
 */
public class TeamMemberEditController extends BaseRequestController {

    public static final int REFUSE_APPLY = 3114;
    public static final int MODIFY_TEAM_NICK = 3240;

    public TeamMemberEditController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** bId is the member whose nickname in the team changes. */
    public void requestModifyTeamNick(String teamId, String bId, String teamNickname) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("b_id", bId);
        params.put("team_nickname", teamNickname);
        post(MODIFY_TEAM_NICK, ServerUrl.TEAM.TEAM_MODIFY_NICK, params);
    }

    /** memberId is the refusing manager's member id in the team. */
    public void requestRefuseApply(String applyId, String memberId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", memberId);
        params.put("refuse_reason", reason);
        post(REFUSE_APPLY, ServerUrl.TEAM.getREFUSE_APPLYUrl(applyId), params);
    }
}
