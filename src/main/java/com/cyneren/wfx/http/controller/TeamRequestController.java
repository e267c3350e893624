package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One team (set with setTeamId): its info, avatars, posts and hot posts; joining, leaving and
 * inviting.
 */
public class TeamRequestController extends BaseRequestController {

    public static final int TEAM_POSTS = 3100;
    public static final int TOP_LIST = 3110;
    public static final int APPLY_TEAM = 3115;
    public static final int JOIN_TEAM = 3117;
    public static final int AGREE_INVITE = 3118;
    public static final int OFFICIAL_TEAM_INFO = 3119;
    public static final int TEAM_INFO = 3120;
    public static final int MEMBER_AVATARS = 3140;
    public static final int MOBILE_INVITE = 3218;
    public static final int CONTACT_INVITE = 3219;
    public static final int QUIT_TEAM = 7001;

    /** The parts of the team info that the team screens read besides the team itself. */
    public static final String[] defaultTeamAdditional = new String[]{"owner", "managers", "group", "split", "applied_num", "is_full", "extended"};

    private String teamId;

    public TeamRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public TeamRequestController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    public TeamRequestController(IDataResponse dataResponse, String teamId) {
        super(dataResponse);
        this.teamId = teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public TeamInfo parseTeamInfo(String data) {
        return JSON.parseObject(data, TeamInfo.class);
    }

    public void requestTeamInfo(String[] additional) {
        requestTeamInfo(additional, false);
    }

    public void requestTeamInfo(String[] additional, boolean showDialog) {
        if (showDialog && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
        Map<String, String> params = new HashMap<>();
        params.put("additional", JSON.toJSONString(Arrays.asList(additional)));
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        get(TEAM_INFO, ServerUrl.TEAM.getTeamInfoUrl(teamId), params);
    }

    /** The team of a supplier, with the supplier itself among the additional parts. */
    public void requestOfficialTeamInfo(String[] additional, String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("additional", JSON.toJSONString(Arrays.asList(additional)));
        params.put("b_id", shopId);
        get(OFFICIAL_TEAM_INFO, ServerUrl.TEAM.OFFICIAL_TEAMINFO + teamId, params);
    }

    /** Answers {tm: [{avatar}, ..]}. */
    public void requestMemberAvatarList() {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        get(MEMBER_AVATARS, ServerUrl.TEAM.TEAM_AVATAR, params);
    }

    public void quitTeam(String teamId, String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("b_id", shopId);
        post(QUIT_TEAM, ServerUrl.TEAM.TEAM_QUIT, params);
    }

    /** Applies to join; sourceId is the member who shared the team, if any. */
    public void requestMemberJoinTeam(String teamId, String sourceId) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        params.put("source_id", sourceId);
        post(JOIN_TEAM, ServerUrl.TEAM.MEMBER_VERIFY, params);
    }

    /** Applies to join with a reason ("apply_reason"), or joins at once with the team's key ("invite_code"). */
    public void requestApplyToJoin(String teamId, String name, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        params.put(name, value);
        post(APPLY_TEAM, ServerUrl.TEAM.passport, params);
    }

    public void requestAgreeInvite(String shopId, String inviteId) {
        Map<String, String> params = new HashMap<>();
        params.put("b_id", shopId);
        post(AGREE_INVITE, ServerUrl.TEAM.getAgreeInviteUrl(inviteId), params);
    }

    /** A page of 10 posts older than maxId (null: the newest). */
    public void requestTeamPosts(String type, String maxId) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("type", type);
        params.put("max_id", maxId);
        params.put("limit", "10");
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        get(TEAM_POSTS, ServerUrl.INDEX.team_posts_list, params);
    }

    public void requestTopList() {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        get(TOP_LIST, ServerUrl.TEAM.TOPLIST, params);
    }

    /** Invites the owner of a mobile number by SMS. */
    public void requestSendAddmemberInvite(String teamId, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("mobile", mobile);
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        post(MOBILE_INVITE, ServerUrl.TEAM.TEAM_INVITE, params);
    }

    /** Invites a friend; the invitation waits for the friend to agree. */
    public void sendContactInvite(String teamId, String passportId, String shopId, String toPassportId, String toBId) {
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("master_passport_id", passportId);
        params.put("master_b_id", shopId);
        params.put("slave_passport_id", toPassportId);
        params.put("slave_b_id", toBId);
        post(CONTACT_INVITE, ServerUrl.TEAM.TEAM_CONTACT_INVITE, params);
    }
}
