/*
 * Declares the two sides of the team information screen. The presenter interface collects the
 * screen's load requests, taps, activity results and destruction. The view interface collects
 * display commands for text, avatars, check boxes and role rows. The view passes its events on to
 * the presenter, and the presenter drives the view through the link it gets from setPresenter.
 */
package com.cyneren.wfx.module.team.teamInfo;

import android.content.Intent;
import android.widget.CompoundButton;

import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.TeamMemberAvatar;

import java.util.List;

/**
 * The team information screen: what its presenter does and what it shows.
 */
public interface TeamInfoContract {

    /**
     * Besides the tap handlers, onActivityResult and onDestroy reach the presenter only if the
     * view forwards its own lifecycle calls, as NewTeamInfoActivity does.
     */
    interface TeamInfoPresenter {
        void start();

        void requestTeamInfo();

        void requestMemberAvatar();

        void requestMemberTeamRelation();

        void deleteTeam();

        void joinTeam();

        void agreeApplyTeam();

        void onVerifyClick();

        void onStartTeamSetting();

        void onTeamDescLayoutClick();

        void onInviteMemberClick();

        void onMemberLayoutClick();

        void onTeamLeaderBenefitsClick();

        void onTeamAchievementClick();

        void onTeamSupplierClick();

        void onShareClick();

        void onExitTeamClick();

        void onApplyToJoinClick();

        void startApplyToJoinTeamByKey();

        void startApplytoJoinTeam();

        void onReportClick();

        void onTeamProductManageClick();

        /**
         * Receives every result the view gets, unfiltered, so the request code has to be checked
         * here.
         */
        void onActivityResult(int requestcode, int resultCode, Intent data);

        void onIsNotGetMessageBtnCheckChanged(CompoundButton buttonView, boolean isChecked);

        void onSetMessageTop(boolean isChecked);

        void onDestroy();
    }

    /**
     * setPresenter is the only way the view gets its presenter, and every event the view forwards
     * depends on it having been called.
     */
    interface View {
        void setPresenter(TeamInfoPresenter presenter);

        void setTeamInfoView(TeamInfo teamInfo);

        void setDescText(String desc);

        void setAvatarView(List<TeamMemberAvatar> avatars, boolean isNotInTeam, int membersNum);

        void setShareEnabled(boolean enabled);

        void setMessageBtnEnable(boolean enabled);

        void setMessageBtnChecked(boolean checked);

        void setNotGetMessageBtnEnable(boolean enabled);

        void setNotGetMessageBtnChecked(boolean checked);

        /**
         * Needed after setNotGetMessageBtnChecked, which in the shown view leaves the box with no
         * listener.
         */
        void setNotGetMessageCheckedChangeListener();

        void showJoinTeamVerifyNumTv();

        void hideJoinTeamVerifyNumTv();

        void setJoinTeamVerifyNum(String num);

        /**
         * Hides the role rows; the show methods only turn rows on and depend on this having run
         * first.
         */
        void initStatusViews();

        void enableTeamMemberLayout(boolean enabled);

        void showTeamLeaderView();

        void showTeamManagerView();

        void showNormalMemberView();

        void showNotInTeamView();

        void showTeamSupplier();

        void hideTeamSupplier();

        void showTeamProductManage();

        void hideTeamProductManage();

        void showBenefitBtn();

        void hideBenefitBtn();

        void showExitView();

        void hideExitView();

        void showBottomView();

        void hideBottomView();

        void setBottomViewText(int resId);

        void showApplyDialog();

        void showToastByView(String message);
    }
}
