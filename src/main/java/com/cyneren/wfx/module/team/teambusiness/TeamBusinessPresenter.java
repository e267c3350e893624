/*
 * Drives the team screen through a fixed chain. sendRequestUpdateTeamInfo disables the buttons and
 * asks for the team. The team response fills the screen and asks for the user's relation. The
 * relation response records any pending invite, enables the buttons and builds the tabs.
 * onApplyToJoinClick and isManagerOrOwner read mTeamInfo and relation, which these responses set,
 * so both do nothing useful before the chain ends. Join responses go straight to the view's
 * success handler, and any failure enables the buttons again.
 */
package com.cyneren.wfx.module.team.teambusiness;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.http.controller.MemberInfoRequestController;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Team screen logic: team info (3120), then the user's relation to the team (3160), then the
 * tabs; joining by an invite, directly for open teams, by key or by application.
 */
public class TeamBusinessPresenter implements ITeamBusinessPresenter, IDataResponse {
    private final TeamBusinessView mView;
    private final Activity activity;
    private final TeamRequestController teamRequestController;
    private final MemberInfoRequestController memberInfoRequestController;
    /**
     * Set by the team response and read by the join logic; it is null before that or when parsing
     * gives nothing.
     */
    private TeamInfo mTeamInfo;
    /**
     * Set by the relation response and never left null after it: an answer that cannot be parsed
     * becomes an empty relation.
     */
    private MemberTeamRelation relation;

    public TeamBusinessPresenter(TeamBusinessView view, Activity activity) {
        mView = view;
        this.activity = activity;
        teamRequestController = new TeamRequestController(this, activity);
        memberInfoRequestController = new MemberInfoRequestController(activity, this);
    }

    @Override
    public void sendRequestUpdateTeamInfo(Activity activity) {
        // With no team id, the screen shows not-exist at once and no request is made.
        if (TextUtils.isEmpty(mView.getTeamId())) {
            mView.showNotExist();
            return;
        }
        // The buttons stay disabled until the relation response, a team that is not found, or a
        // failure enables them again.
        mView.disableButtons();
        teamRequestController.setTeamId(mView.getTeamId());
        teamRequestController.requestTeamInfo(TeamRequestController.defaultTeamAdditional);
    }

    @Override
    public void onApplyToJoinClick() {
        // Does nothing before both responses have arrived, or when relation.tm is set, which is
        // the case ApplyWindowInfo treats as being in the team.
        if (mTeamInfo == null || mTeamInfo.team == null || relation == null || relation.tm != null) {
            return;
        }
        // Only the first matching case acts, in this order: deleted team, full team, pending
        // application, invite from the owner or a manager, open team, team that takes keys, and
        // otherwise the application page. For example, an open team the user has already applied
        // to shows the applying message and does not join.
        if ("deleted".equals(mTeamInfo.team.status)) {
            mView.showNotExist();
        } else if (mTeamInfo.is_full == 1) {
            ToastUtil.showMessage(activity, R.string.teamIsFull);
        } else if (relation.tml != null && MemberTeamRelation.APPLY.equals(relation.tml.apply_status)) {
            ToastUtil.showMessage(activity, R.string.applying);
        } else if (mView.isInvite() && mView.isFromManager() && !TextUtils.isEmpty(mView.getAgreeId())) {
            teamRequestController.requestAgreeInvite(mView.getShopId(), mView.getAgreeId());
        } else if ("open".equals(mTeamInfo.team.apply_type)) {
            teamRequestController.requestMemberJoinTeam(mTeamInfo.team.id, mView.getSourceId());
        } else if (mTeamInfo.team.invitecode_allowed == 1) {
            mView.showApplyDialog();
        } else {
            startApplyToJoinTeam();
        }
    }

    @Override
    public void startApplyToJoinTeam() {
        if (mTeamInfo != null && mTeamInfo.team != null) {
            UiHelper.startApplyToJoinTeamPage(activity, mTeamInfo.team.id);
        }
    }

    @Override
    public void startApplyToJoinTeamByKey() {
        if (mTeamInfo != null && mTeamInfo.team != null) {
            UiHelper.startApplyToJonTeamByKeyPage(activity, mTeamInfo.team.id);
        }
    }

    @Override
    public boolean isManagerOrOwner() {
        return relation != null && relation.isManagerOrOwner();
    }

    @Override
    public void onResponseSuccess(int requestCode, String data) {
        switch (requestCode) {
            case TeamRequestController.TEAM_INFO:
                // If parsing gives no team, the chain ends here and the relation is never
                // requested.
                mTeamInfo = teamRequestController.parseTeamInfo(data);
                if (mTeamInfo == null || mTeamInfo.team == null) {
                    mView.enableButtons();
                    mView.showNotExist();
                    return;
                }
                // Only a team with a chat group id sets the group on the view and updates the chat
                // cache.
                if (mTeamInfo.group != null && !TextUtils.isEmpty(mTeamInfo.group.id)) {
                    mView.setGroupId(mTeamInfo.group.id);
                    ChatInfoCacheWarp.updateTeamInfo(activity, mTeamInfo);
                }
                mView.refreshTeamInfoUI(mTeamInfo, getManagers(mTeamInfo));
                // Requested only now because the relation branch needs mTeamInfo to tell whether
                // the inviter is a manager.
                memberInfoRequestController.requestMemberTeamRelationNotShowDialog(mView.getTeamId(), mView.getShopId(), mView.getAgreeId());
                break;
            case MemberInfoRequestController.MEMBER_TEAM_RELATION:
                relation = JSON.parseObject(data, MemberTeamRelation.class);
                if (relation == null) {
                    // An empty relation has no tm, so the user is treated as outside the team.
                    relation = new MemberTeamRelation();
                }
                MemberTeamRelation.Invite invite = relation.invite;
                // An invite is kept only when it is waiting and the user is not in the team yet;
                // isManagerBId checks its sender against the owner and the managers.
                if (relation.tm == null && invite != null && MemberTeamRelation.Invite.WAIT.equals(invite.status)) {
                    mView.setAgreeId(invite.id);
                    mView.setIsFromManger(isManagerBId(invite.master_b_id));
                }
                mView.enableButtons();
                mView.initTabsInfo(mTeamInfo, new ApplyWindowInfo(relation));
                break;
            case TeamRequestController.JOIN_TEAM:
            // Joining an open team and accepting an invite end the same way.
            case TeamRequestController.AGREE_INVITE:
                mView.joinTeamSuccess();
                break;
        }
    }

    @Override
    public void onResponseFail(String errorCode, int requestCode, String message) {
        // Any failed request, a join included, enables the buttons again; a message is shown only
        // when the server sent one.
        mView.enableButtons();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showMessage(activity, message);
        }
    }

    /** The owner first, then the managers. */
    private static List<TeamMember> getManagers(TeamInfo teamInfo) {
        // Either part may be missing, so a team with no owner and no managers gives an empty list,
        // and isManagerBId then never matches.
        List<TeamMember> managers = new ArrayList<>();
        if (teamInfo.owner != null) {
            managers.add(teamInfo.owner);
        }
        if (teamInfo.managers != null) {
            managers.addAll(teamInfo.managers);
        }
        return managers;
    }

    private boolean isManagerBId(String bId) {
        // An empty id never matches, even when a member's b_id is empty too.
        if (TextUtils.isEmpty(bId)) {
            return false;
        }
        for (TeamMember member : getManagers(mTeamInfo)) {
            if (bId.equals(member.b_id)) {
                return true;
            }
        }
        return false;
    }

    /** The user's relation to the team, as the join prompt shows it. */
    public static class ApplyWindowInfo {
        private final MemberTeamRelation memberTeamRelation;

        public ApplyWindowInfo(MemberTeamRelation memberTeamRelation) {
            this.memberTeamRelation = memberTeamRelation;
        }

        public MemberTeamRelation getMemberTeamRelation() {
            return memberTeamRelation;
        }

        /**
         * True when the relation has no tm, which the empty relation made for a missing answer
         * also gives.
         */
        public boolean isNotInTeam() {
            return memberTeamRelation.tm == null;
        }
    }
}
