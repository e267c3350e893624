/*
 * Fragment shown on entry to a team conversation before chatting begins. It reads a
 * TeamChatInfoBean from its arguments and inflates a welcome popup from a ViewStub. The popup
 * offers an enter window when the bean carries a team member, and an apply window otherwise.
 * Clicking enter records the team as opened in preferences and posts a StartChatEvent. Team
 * commands are handled as in the chat controller: a ban is lifted, or the group conversation is
 * removed on a kick.
 */
package com.cyneren.wfx.module.message.im;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.message.CommandBean;
import com.cyneren.wfx.comm.event.ReceiveCommandEvent;
import com.cyneren.wfx.comm.event.RequestTeamMemberEvent;
import com.cyneren.wfx.comm.event.StartChatEvent;
import com.cyneren.wfx.logic.GroupInfoCacheLogic;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.PopWelcomeTeam;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeamEnterFragment extends BaseFragment implements PopWelcomeTeam.PopWelComeTeamDelegate {
    private PopWelcomeTeam popWelcomeTeam;
    private String team_id;
    private boolean isOwner;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private TeamChatInfoBean teamChatInfoBean;
    private TeamMember teamMember;
    /**
     * The bean goes into the arguments Bundle, but managers is set straight on the field, so it is
     * not kept in that Bundle.
     */
    public static TeamEnterFragment getInstance(TeamChatInfoBean chatInfoBean, List<TeamMember> managers) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("team_chat_info", chatInfoBean);
        TeamEnterFragment teamEnterFragment = new TeamEnterFragment();
        teamEnterFragment.managers = managers;
        teamEnterFragment.setArguments(bundle);
        return teamEnterFragment;
    }
    @Subscribe
    public void onEventMainThread(RequestTeamMemberEvent requestTeamMemberEvent) {
        Message message = new Message();
        message.what = 10022;
        message.obj = requestTeamMemberEvent.teamMember;

    }

    private String group_description;
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        TeamChatInfoBean chatInfoBean = (TeamChatInfoBean) arguments.getSerializable("team_chat_info");
        team_id = chatInfoBean.getTeam_id();
        teamChatInfoBean = chatInfoBean;
        group_description = chatInfoBean.getGroup_desc();
        mConversationType = teamChatInfoBean.getmConversationType();
        isOwner = teamChatInfoBean.isOwner();
        mTargetId = chatInfoBean.getmTargetId();
        startChat(team_id);
        if (teamMember == null) return;
        setCurrentChatPageState(teamMember);
    }

    @Subscribe
    public void onEventMainThread(ReceiveCommandEvent event) {
        CommandBean commandBean = event.getCommandBean();
        // Team-typed commands for another team are ignored; here team_id must already be set by
        // initView.
        if (commandBean.isTeamTtype() && !team_id.equals(commandBean.getOwnerId())) {
            return;
        }
        if (commandBean.isUnbanned() || commandBean.isAdmired()) {
            teamChatInfoBean.setTeamBanned(false);
        } else if (commandBean.isKicked()) {
            removeGroupConversation();
        }
    }
    /**
     * Queues group cache type 1007 and removes the conversation, finishing the host activity on
     * success if the fragment is still attached.
     */
    public void removeGroupConversation() {
        Bundle params = new Bundle();
        params.putInt("group_cache_type", 1007);
        GroupInfoCacheLogic groupInfoCacheLogic = new GroupInfoCacheLogic();
        groupInfoCacheLogic.execute(params);
        RongIM.getInstance().removeConversation(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void startChat(String mCurrentId) {
        // A ViewStub inflates once, so this lookup expects to run once per view.
        ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.pop_welcome_team);
        popWelcomeTeam = new PopWelcomeTeam(viewStub);
        // A member whose chat is closed on this phone (they joined from this page) opens it here.
        if (teamChatInfoBean.getTeamMember() != null) {
            popWelcomeTeam.setPopWelComeTeamDelegate(this);
            popWelcomeTeam.showEnterWindow(mCurrentId, managers, group_description);
            return;
        }
        // Without a member record, the popup asks the user to apply to join.
        popWelcomeTeam.showApplyWindow(mCurrentId, managers, group_description);
    }

    @Override
    public void onPopWelcomeClick() {
        PreferenceUtil.getInstance().openTeamRecord(team_id);
        EventBus.getDefault().post(new StartChatEvent());
    }
    public List<TeamMember> managers;
    @Override
    protected int getChildFragmentLayout() {
        return R.layout.conversation;
    }

    /**
     * A null member, or any status other than "success", shows the removed-from-team toast.
     * Otherwise is_banned equal to 1 sets the personal ban and any other value clears it.
     */
    private void setCurrentChatPageState(TeamMember teamMember) {
        if (teamMember == null) {
            showToast("你已经被移出该团队");
            return;
        } else {
            this.teamMember = teamMember;
        }
        if ("success".equals(teamMember.getStatus())) {
            if (teamMember.getIs_banned() == 1) {
                setBanned(true);
            } else {
                setBanned(false);
            }

        } else {
            showToast("你已经被移出该团队");
        }
    }

    public TeamEnterFragment setBanned(boolean isBaned) {
        teamChatInfoBean.setBanned(isBaned);
        return this;
    }
}
