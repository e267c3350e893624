/*
 * Team-member requests through BaseRequestController, each tagged with its request code. GETs
 * fetch a member's info and relations; POSTs carry a manager's kick, mute and manager changes,
 * with op_id as the acting manager's member id. The info and team-relation GETs can first show the
 * shared loading dialog, but only when the controller has a context.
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
 * A team member: profile in the team, relation to a team and to the viewer, and the managers'
 * actions on a member (kick, mute, make manager).
 */
public class MemberInfoRequestController extends BaseRequestController {

    public static final int KICK_MEMBER = 3111;
    public static final int MEMBER_RELATION = 3150;
    public static final int MEMBER_TEAM_RELATION = 3160;
    public static final int SET_MANAGER = 3180;
    public static final int SET_BANNED_TALK = 3190;
    public static final int MEMBER_INFO = 3230;

    public MemberInfoRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public MemberInfoRequestController(Context context, IDataResponse dataResponse) {
        super(context, dataResponse);
    }

    public void requestMemberInfo(String bId, String teamId, boolean showDialog) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        params.put("b_id", bId);
        params.put("team_id", teamId);
        get(MEMBER_INFO, ServerUrl.TEAM.TEAM_MEMBER_INFO, params);
    }

    public void requestMemberTeamRelation(String teamId, String bId) {
        // Defaults: answers under MEMBER_TEAM_RELATION, shows the dialog, and sends an empty
        // invite_id.
        requestMemberTeamRelation(teamId, bId, MEMBER_TEAM_RELATION, true, "");
    }

    /** Answers with requestCode; inviteId names an invitation whose state comes back too. */
    public void requestMemberTeamRelation(String teamId, String bId, int requestCode, boolean showDialog, String inviteId) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("b_id", bId);
        // invite_id is sent even when it is empty.
        params.put("invite_id", inviteId);
        get(requestCode, ServerUrl.TEAM.MEMBER_TEAM_RELATION, params);
    }

    public void requestMemberTeamRelationNotShowDialog(String teamId, String bId, String inviteId) {
        requestMemberTeamRelation(teamId, bId, MEMBER_TEAM_RELATION, false, inviteId);
    }

    /** The viewer's friend relation to bId; answers {rel_status}. */
    public void requestMemberRelation(String bId) {
        Map<String, String> params = new HashMap<>();
        // The viewer side of the relation is the shop id stored in PreferenceUtil.
        params.put("from_b_id", PreferenceUtil.getInstance().getShopId());
        params.put("to_b_id", bId);
        get(MEMBER_RELATION, ServerUrl.TEAM.MEMBER_RELATION, params);
    }

    public void requestKickMember(String memberId, String teamId, String operatorMemberId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", memberId);
        params.put("team_id", teamId);
        params.put("op_id", operatorMemberId);
        post(KICK_MEMBER, ServerUrl.TEAM.MEMBER_KICK, params);
    }

    public void requestSetIsBannedTalk(String memberId, int isBanned, String teamId, String operatorMemberId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", memberId);
        // The flag goes as decimal text, so 1 becomes "1".
        params.put("is_banned", String.valueOf(isBanned));
        params.put("team_id", teamId);
        params.put("op_id", operatorMemberId);
        post(SET_BANNED_TALK, ServerUrl.TEAM.MEMBER_BANNED_TALK, params);
    }

    /**
     * Unlike kick and mute, making a manager sends no team_id, only the member id.
     */
    public void requestSetIsManager(String memberId, int isManager, String operatorMemberId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", memberId);
        params.put("is_manager", String.valueOf(isManager));
        params.put("op_id", operatorMemberId);
        post(SET_MANAGER, ServerUrl.TEAM.MEMBER_ADMIRED, params);
    }

    private void showDialog(boolean show) {
        // Without a context the dialog is skipped, since showProgressDialog needs one.
        if (show && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
    }
}
