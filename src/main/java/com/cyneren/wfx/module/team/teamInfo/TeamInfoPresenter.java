/*
 * Drives a team detail screen: it loads the team data, works out the current shop's relation to
 * the team, and turns that relation into a status code that gates the screen's buttons. start()
 * requests the team info and an invite URL. The team-info response triggers the relation request,
 * and the relation response triggers the member-avatar request, so mTeamInfo, meTeamRelation and
 * the avatars are filled in that order. HTTP results arrive through onResponseSuccess and
 * onResponseFail, keyed by bizId, while mute and pin settings go to the RongIM group conversation.
 * Results from started activities return through onActivityResult, and most of them rerun start().
 */
package com.cyneren.wfx.module.team.teamInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shopex.comm.ComponentActivity;
import com.shopex.comm.ComponentLifeStateListener;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.shopex.http.OkHttpNetWorkUtils;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.bean.TeamMember.TeamMemberAvatar;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.http.controller.MemberInfoRequestController;
import com.cyneren.wfx.http.controller.TeamInfoController;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.BaseShareModelRepository;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class TeamInfoPresenter implements TeamInfoContract.TeamInfoPresenter, IDataResponse, ComponentLifeStateListener {

    private String teamId;
    private final Activity activity;
    /**
     * Null until the 3160 response is parsed; the click handlers that read it check for null
     * first.
     */
    private MemberTeamRelation meTeamRelation;
    private final TeamInfoContract.View mView;
    private TeamRequestController teamRequestController;
    /**
     * Null until the 3120 response arrives and replaced on every reload; several handlers
     * dereference it without a check.
     */
    private TeamInfo mTeamInfo;
    private boolean isFromManager;
    private boolean isInvite;
    private String sourceId;
    private ShareDialog shareDialog;
    /**
     * Filled only by the 7004 response; onShareClick refuses to share while it is empty.
     */
    private String shareUrl;
    private String agreeId;
    private TeamInfoController teamInfoController;
    private MemberInfoRequestController memberInfoRequestController;
    /**
     * 当前是否是待入团状态
     */
    private boolean isNotInTeam;

    /**
     * 自己在团队中的状态
     */
    private int meInTeamStatus;

    /**
     * 我在该团队的id
     */
    private String memberId;

    /**
     * Context must be an Activity because it is cast directly. The presenter registers itself with
     * the view, and when the activity is a ComponentActivity it also becomes the activity's
     * lifecycle listener, so onDestroy can release the share dialog and cancel requests. The mute
     * switch starts disabled and is enabled once the current mute status has been read.
     */
    public TeamInfoPresenter(Context context, String teamId, String agreeId, String source_id, boolean isInvite, boolean isFromManager, TeamInfoContract.View view) {
        this.mView = view;
        this.activity = (Activity) context;
        this.teamId = teamId;
        this.agreeId = agreeId;
        this.isFromManager = isFromManager;
        this.isInvite = isInvite;
        mView.setPresenter(this);
        sourceId = source_id;
        teamRequestController = new TeamRequestController(this, context);
        teamRequestController.setTeamId(teamId);
        teamRequestController.setContext(activity);
        teamInfoController = new TeamInfoController(context, this);
        memberInfoRequestController = new MemberInfoRequestController(activity, this);
        if (activity instanceof ComponentActivity) {
            ComponentActivity componentActivity = (ComponentActivity) activity;
            componentActivity.componentLifeStateListener = this;
        }
        view.setNotGetMessageBtnEnable(false);
    }

    @Override
    public void requestTeamInfo() {
        teamRequestController.requestTeamInfo(TeamRequestController.defaultTeamAdditional, false);
    }

    @Override
    public void requestMemberAvatar() {
        teamRequestController.requestMemberAvatarList();
    }

    @Override
    public void requestMemberTeamRelation() {
        // The answer comes back as bizId 3160; agreeId travels with the team and shop ids.
        memberInfoRequestController.requestMemberTeamRelationNotShowDialog(teamId, PreferenceUtil.getInstance().getShopId(), agreeId);
    }

    @Override
    public void deleteTeam() {
        teamRequestController.quitTeam(teamId, PreferenceUtil.getInstance().getShopId());
    }

    @Override
    public void joinTeam() {
        // Needs mTeamInfo from the 3120 response; sourceId is the constructor's source_id.
        teamRequestController.requestMemberJoinTeam(mTeamInfo.team.id, sourceId);
    }

    @Override
    public void agreeApplyTeam() {
        teamRequestController.requestAgreeInvite(PreferenceUtil.getInstance().getShopId(), agreeId);
    }

    @Override
    public void start() {
        // With no team id nothing is requested, so the screen keeps its initial state.
        if (TextUtils.isEmpty(teamId)) {
            ToastUtil.showMessage(activity, "team_id不存在,请重试");
            return;
        }
        // Team info returns as bizId 3120 and starts the relation and avatar chain; the invite URL
        // returns on its own as bizId 7004 and fills shareUrl.
        teamRequestController.requestTeamInfo(TeamRequestController.defaultTeamAdditional);
        teamInfoController.requestInviteUrl(teamId, PreferenceUtil.getInstance().getPassport_id(), false);
    }

    /** 设置消息提醒状态 */
    private void setNotificationStatus(final Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        // The switch stays disabled while the RongIM call is pending and is re-enabled on either
        // outcome.
        mView.setNotGetMessageBtnEnable(false);
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mTeamInfo.group.id, conversationNotificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                mView.setNotGetMessageBtnEnable(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mView.showToastByView("设置失败");
                mView.setNotGetMessageBtnEnable(true);
                // On failure the switch is put back: a failed DO_NOT_DISTURB request leaves it
                // unchecked, and a failed NOTIFY request leaves it checked.
                setBtnMessageStatus(conversationNotificationStatus != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }
        });
    }

    /**  设置消息免打扰状态 */
    private void setBtnMessageStatus(boolean flag) {
        mView.setNotGetMessageBtnChecked(flag);
        //重新设置免打扰按钮监听
        mView.setNotGetMessageCheckedChangeListener();
    }

    /** 验证信息点击监听 */
    @Override
    public void onVerifyClick() {
        UiHelper.startVerifyActivity(activity, teamId, memberId, 102);
    }

    /** 团队管理点击监听 */
    @Override
    public void onStartTeamSetting() {
        // Only the owner (status 101) may open team settings; the result returns under request
        // code 100.
        if (meInTeamStatus != 101) {
            return;
        }
        UiHelper.startTeamSettingActivity(activity, teamId, mTeamInfo, 100);
    }

    /** 团队描述点击监听 */
    @Override
    public void onTeamDescLayoutClick() {
        if (meTeamRelation == null || mTeamInfo == null) {
            return;
        }
        // Non-owners with an empty description have nothing to open, so the click is ignored; the
        // owner can open it even when it is empty. Edited text returns under request code 12.
        if (TextUtils.isEmpty(mTeamInfo.team.team_description) && meInTeamStatus != 101) {
            return;
        }
        UiHelper.startInfoModifyActivity(activity, "团队介绍", teamId, 12, meTeamRelation.isOwner(), mTeamInfo.team.team_description);
    }


    /** 邀请成员点击监听 */
    @Override
    public void onInviteMemberClick() {
        if (meTeamRelation == null || mTeamInfo == null) {
            return;
        }
        boolean owner = meTeamRelation.tm.is_owner == 1;
        UiHelper.goAddMembersActivity(activity, mTeamInfo.team.team_name, mTeamInfo.team.team_avatar, owner, teamId);
    }

    /** 团队成员布局点击监听 */
    @Override
    public void onMemberLayoutClick() {
        if (mTeamInfo == null) {
            return;
        }
        // Opened with request code 103; a 300 result from it reloads the screen.
        UiHelper.startMemberManagerActivityForResult(activity, mTeamInfo.team.team_avatar, teamId, mTeamInfo.team.team_name, mTeamInfo.group.id, 103);
    }

    /** 团队收益点击监听 */
    @Override
    public void onTeamLeaderBenefitsClick() {
        String teamIncomeUrl = Constants.getTeamIncomeUrl(teamId);
        UiHelper.startYLBaseWebViewActivity(activity, teamIncomeUrl, false);
    }

    /** 团队业绩点击监听 */
    @Override
    public void onTeamAchievementClick() {
        String teamAchievementUrl = Constants.getTeamAchievementUrl(teamId);
        UiHelper.startYLBaseWebViewActivity(activity, teamAchievementUrl, false);
    }

    /** 查询该团队有哪些供应商 */
    @Override
    public void onTeamSupplierClick() {
        UiHelper.startSupplierListActivity(activity, teamId);
    }

    @Override
    public void onShareClick() {
        // shareUrl is set only by the 7004 response, so a click before that response arrives, or
        // after it failed, shows the error toast.
        if (TextUtils.isEmpty(shareUrl)) {
            mView.showToastByView("请求分享链接出错");
            return;
        }
        if (mTeamInfo == null) {
            return;
        }
        if (mTeamInfo.team == null) {
            return;
        }
        // A new dialog is built on each click; the field keeps the latest one so onDestroy can
        // release it.
        shareDialog = new ShareDialog(activity);
        BaseShareModelRepository baseShareModelRepository = new BaseShareModelRepository(getShareInfo());
        BaseSharePresenter baseSharePresenter = new BaseSharePresenter(shareDialog, baseShareModelRepository);
        shareDialog.setPresenter(baseSharePresenter);
        shareDialog.show();
    }


    /** 退出该团队点击监听 */
    @Override
    public void onExitTeamClick() {
        // setTeamStatus assigns 107 only to members who are not the owner, so owners and
        // non-members cannot quit from here.
        if (meInTeamStatus != 107) {
            return;
        }
        deleteTeam();
    }

    /** 申请加入点击监听 */
    @Override
    public void onApplyToJoinClick() {
        // 102 survives setTeamStatus only for a non-member whose team is not deleted or full, who
        // has no pending application and no manager invitation. Statuses 103, 105 and 108 make
        // this click do nothing.
        if (meInTeamStatus == 102) {
            // An "open" apply_type joins at once. Otherwise an invite-code dialog appears when
            // codes are allowed, and if they are not, the application page opens.
            if (mTeamInfo.team.apply_type.equals("open")) {
                //免审核直接加入
                joinTeam();
            } else {
                if (mTeamInfo.team.invitecode_allowed == 1) {
                    //弹框出现
                    mView.showApplyDialog();
                } else {
                    //申请加入该团队
                    startApplytoJoinTeam();
                }
            }
            ChatInfoCacheWarp.updateTeamInfo(activity, mTeamInfo);
        } else {
            // 104 is set only when the screen came from an invitation and from a manager; the
            // invite counts as valid when it is absent or still "wait".
            if (meInTeamStatus == 104) {
                // 查看该邀请码是否过期
                if (meTeamRelation.invite == null || meTeamRelation.invite.status.equals("wait")) {
                    // 同意邀请加入团队
                    ChatInfoCacheWarp.updateTeamInfo(activity, mTeamInfo);
                    agreeApplyTeam();
                } else {
                    mView.showToastByView("该邀请已过期");
                }
            }
        }

    }

    /** 通过邀请码申请加入该团队 */
    @Override
    public void startApplyToJoinTeamByKey() {
        UiHelper.startApplyToJonTeamByKeyPage(activity, mTeamInfo.team.id);
    }

    /** 举报点击监听 */
    @Override
    public void onReportClick() {
        UiHelper.goReport(activity, "group_chat", mTeamInfo.group.id);
    }

    /** 团队商品管理点击监听 */
    @Override
    public void onTeamProductManageClick() {
        UiHelper.startTeamProductManageActivity(activity, teamId);
    }

    @Override
    public void onActivityResult(int requestcode, int resultCode, Intent data) {
        // Request codes: 12 is the description editor, 100 team settings, 15 the join application,
        // and 103 the member manager.
        if (resultCode == Activity.RESULT_OK) {
            if (requestcode == 12) {
                String desc = data.getStringExtra("content");
                mView.setDescText(desc);
                // The new description is also kept in mTeamInfo, so later reads such as
                // onTeamDescLayoutClick see it before the next reload.
                mTeamInfo.team.team_description = desc;
            } else if (requestcode == 100) {
                //更新团队信息
                start();
                activity.setResult(100);
            } else if (requestcode == 15) {
                //申请加入团队后,更新界面
                start();
                activity.setResult(Activity.RESULT_OK);
            }
        } else if (resultCode == 101) {
            if (requestcode == 100) {
                //在团队设置界面中解散团队
                activity.setResult(resultCode);
                activity.finish();
            }
        } else if (resultCode == 300) {
            if (requestcode == 103) {
                start();
            }
        }
    }

    @Override
    public void startApplytoJoinTeam() {
        UiHelper.startApplyToJoinTeamPage(activity, mTeamInfo.team.id);
    }

    /** 是否免打扰按钮监听 */
    @Override
    public void onIsNotGetMessageBtnCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a RongIM client instance the toggle is dropped and nothing is sent.
        if (RongIMClient.getInstance() == null) {
            return;
        }
        setNotificationStatus(isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
    }

    /** 是否置顶按钮监听 */
    @Override
    public void onSetMessageTop(final boolean isChecked) {
        mView.setMessageBtnEnable(false);
        // On failure the button is set back to its previous state and enabled again, so it
        // matches the actual pinned state.
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, mTeamInfo.group.id, isChecked, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mView.setMessageBtnEnable(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mView.setMessageBtnEnable(true);
                mView.setMessageBtnChecked(!isChecked);
            }
        });
    }

    /** 获取群组当前的消息免打扰状态 */
    private void getNotificationLastStatus() {
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mTeamInfo.group.id, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                mView.setNotGetMessageBtnEnable(true);
                // Statuses other than these two leave the checked state unchanged; on error the
                // switch stays disabled.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    setBtnMessageStatus(true);
                } else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                    setBtnMessageStatus(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**获取分享信息 */

    private ShareInfo getShareInfo() {
        // For team_name "ABC" the title reads "邀请你加入ABC" and the message reads "加入ABC,发现更多精彩内容".
        String title = "邀请你加入" + mTeamInfo.team.team_name;
        String message = "加入" + mTeamInfo.team.team_name + ",发现更多精彩内容";
        String imgPath = mTeamInfo.team.team_avatar;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setMessage(message);
        shareInfo.setImgPath(imgPath);
        // The same link fills both the full and the short URL fields.
        shareInfo.setShare_infourls(shareUrl);
        shareInfo.setShort_url(shareUrl);
        return shareInfo;
    }

    /** 进入团队供货界面 */
    public void startTeamBusiness() {
        // Reached from the 3117 and 3118 responses; this screen closes after the business page
        // opens.
        UiHelper.startTeamBusinessPage(activity, mTeamInfo.team.team_name, mTeamInfo.team.team_avatar, teamId);
        activity.finish();
    }

    @Override
    public void onResponseSuccess(int bizId, String data) {
        switch (bizId) {
            case 3120://请求团队基本资料
                // Each reload replaces mTeamInfo with server data, discarding local edits such as
                // the description from request 12.
                mTeamInfo = teamRequestController.parseTeamInfo(data);
                //设置团队信息
                mView.setTeamInfoView(mTeamInfo);
                mView.setShareEnabled(true);
                mView.setMessageBtnEnable(true);
                //显示申请个数
                int applied_num = mTeamInfo.applied_num;
                // For example, applied_num 3 shows the badge with "3", and 0 hides it.
                if (applied_num == 0) {
                    mView.hideJoinTeamVerifyNumTv();
                } else {
                    mView.showJoinTeamVerifyNumTv();
                    mView.setJoinTeamVerifyNum(String.valueOf(applied_num));
                }
                // The mute-status read, the relation request and the pin lookup run independently;
                // only the relation request comes back through onResponseSuccess, as 3160.
                getNotificationLastStatus();
                requestMemberTeamRelation();
                RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, mTeamInfo.group.id, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A missing conversation counts as not pinned.
                        boolean top = conversation != null && conversation.isTop();
                        mView.setMessageBtnChecked(top);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            case 3140://请求团队成员
                JSONObject jsonObject = JSON.parseObject(data);
                // The avatars come from the "tm" array. members_num from mTeamInfo is passed as
                // the total, which needs the 3120 response first, as holds when this follows the
                // 3160 handler.
                List<TeamMemberAvatar> teamMemberAvatarList = JSON.parseArray(jsonObject.getJSONArray("tm").toString(), TeamMemberAvatar.class);
                //设置团队人员头像
                mView.setAvatarView(teamMemberAvatarList, isNotInTeam, mTeamInfo.team.members_num);
                break;
            case 3160://请求获取自己的团队关系
                meTeamRelation = JSON.parseObject(data, MemberTeamRelation.class);
                mView.initStatusViews();
                if (meTeamRelation.tm != null) {
                    // 是团队成员
                    mView.enableTeamMemberLayout(true);
                    memberId = meTeamRelation.tm.id;
                    isNotInTeam = false;
                    if (meTeamRelation.tm.is_owner == 1) {
                        //是团长
                        mView.showTeamLeaderView();
                        meInTeamStatus = 101;
                    } else if (meTeamRelation.tm.is_manager == 1) {
                        //是管理员
                        mView.showTeamManagerView();
                        meInTeamStatus = 100;
                    } else {
                        mView.showNormalMemberView();
                        meInTeamStatus = 106;
                        //是普通成员
                    }
                } else {
                    // 不是团队成员
                    mView.showNotInTeamView();
                    mView.enableTeamMemberLayout(false);
                    meInTeamStatus = 102;
                    isNotInTeam = true;
                }
                // setTeamStatus then refines meInTeamStatus: members who are not the owner end at
                // 107, replacing 100 and 106, and non-members may move from 102 to 103, 104, 105
                // or 108. controllBtnsByTeamType reads the result.
                setTeamStatus();
                controllBtnsByTeamType();
                // Avatars are requested last because the 3140 handler passes the isNotInTeam value
                // set above.
                requestMemberAvatar();
                break;
            case 7004://获取分享链接
                // The response body is used as the share link unchanged.
                shareUrl = data;
                break;
            // Both ids mean the user has left the team. The handler sends the team-list refresh
            // broadcast when the activity is a BaseActivity, refreshes the home info, sets result
            // 101 for the caller and finishes.
            case 7400:
            case 7001:
                //已退出,刷新团队列表并关闭界面
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    baseActivity.sendBroadcastToRefreshTeamList();
                }
                mView.showToastByView("已退出!");
                UiHelper.startHomeInfoRefreshService();
                setResultExit();
                activity.finish();
                break;
            case 3117:
            case 3118:
                startTeamBusiness();
                break;
        }
    }

    /**
     * 独立团队控制权限
     */
    private void controllBtnsByTeamType() {
        // Only the owner sees these controls.
        if (meInTeamStatus != 101) {
            return;
        }
        if ("independent".equals(mTeamInfo.team.type)) {
            //独立团队
            mView.showTeamSupplier();
            mView.showTeamProductManage();
            mView.showBenefitBtn();//团队收益以及团队数据
        } else {
            //普通团队
            mView.hideTeamSupplier();
            mView.hideTeamProductManage();
            // With no split info the benefit button is left as it is.
            if (mTeamInfo.split != null) {
                // A DIFFERENCE or PERCENTAGE split shows the benefit button; any other split_type
                // hides it.
                if (TeamInfo.Split.DIFFERENCE.equals(mTeamInfo.split.split_type) || TeamInfo.Split.PERCENTAGE.equals(mTeamInfo.split.split_type)) {
                    mView.showBenefitBtn();//团队收益以及团队数据
                } else {
                    mView.hideBenefitBtn();
                }
            }
        }
    }

    private void setResultExit() {
        // 101 tells the caller the team is gone for this user, the same code forwarded when the
        // team is dissolved in settings.
        activity.setResult(101);
    }

    @Override
    public void onResponseFail(String tag, int bizId, String message) {
        switch (bizId) {
            case 3160://请求团队关系
                mView.initStatusViews();
                break;
            case 3140://请求团队成员
                break;
            // A failed team load disables sharing and pinning, and the relation and avatar
            // requests are never sent.
            case 3120://请求团队基本资料
                mView.initStatusViews();
                mView.setShareEnabled(false);
                mView.setMessageBtnEnable(false);
                break;
            case 7004:
                mView.showToastByView("请求分享链接出错");
                break;
            default:
                break;
        }
    }

    /**
     * 设置团队状态
     */
    private void setTeamStatus() {
        /** 是否正在申请 */
        boolean isApplying = getIsApplying();
        //是否已在该团队
        boolean isInThisTeam = meTeamRelation.tm != null;
        // Non-members get the bottom button. Its label follows this precedence: deleted team
        // (108), then full team (105), then pending application (103), then manager invitation
        // (104), otherwise "want in" with 102 kept.
        if (!isInThisTeam) {
            mView.hideExitView();
            mView.showBottomView();
            //申请加入
            int strRid = R.string.iwantIn;
            if ("deleted".equals(mTeamInfo.team.status)) {
                strRid = R.string.teamDeleted;
                meInTeamStatus = 108;
            } else if (mTeamInfo.is_full == 1) {
                strRid = R.string.teamIsFull;
                meInTeamStatus = 105;
            } else {
                // 正在申请中...
                if (isApplying) {
                    strRid = R.string.applying;
                    meInTeamStatus = 103;
                } else if (isInvite && isFromManager) {
                    //是否显示同意加入该团队按钮
                    strRid = R.string.agree;
                    meInTeamStatus = 104;
                }
            }
            mView.setBottomViewText(strRid);
        } else {
            //退出该团队
            mView.showExitView();
            //隐藏申请按钮
            mView.hideBottomView();
            // The owner cannot leave, so the exit view shown above is hidden again and 101 is
            // kept; any other member gets 107, which onExitTeamClick requires.
            if (meTeamRelation.tm.is_owner == 1) {
                mView.hideExitView();
                //团长自己不能退出该团队
                meInTeamStatus = 101;
            } else {
                meInTeamStatus = 107;
            }
        }
    }


    /**
     * 获取是否正在申请
     */
    private boolean getIsApplying() {
        // An application record counts only when apply_status is "apply".
        return meTeamRelation.tml != null && meTeamRelation.tml.apply_status.equals("apply");
    }

    @Override
    public void onDestroy() {
        // The dialog exists only after share has been clicked at least once.
        if (shareDialog != null) {
            shareDialog.onDestroy();
        }
        // Cancels pending HTTP calls tagged with this class's fully qualified name.
        OkHttpNetWorkUtils.cancelCallsWithTag(this.getClass().getName());

    }

    @Override
    public void onDestroy(String tag) {
    }

    @Override
    public void onStart(String tag) {
    }

}
