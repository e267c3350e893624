/*
 * Connects a team chat screen to the Rong IM kit: it sends images, videos, cards, red-packet
 * messages and text into one conversation, and routes the input bar's plugin buttons to pages or
 * web views. The constructor copies ids and names from a TeamChatInfoBean and registers on both
 * the Rong and greenrobot event buses. Incoming command, ban, gag and mention events update the
 * bean's ban flags or close the conversation. isBanned() is the gate most send paths pass through,
 * and it also shows the reason as a toast. The owning activity must forward onResume,
 * onActivityResult and onDestroy.
 */
package com.cyneren.wfx.module.message.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.OwnerUserInfo;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.chat.ChatExendedBean;
import com.cyneren.wfx.bean.message.CommandBean;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.Gallery.GalleryHelper;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.MentionEvent;
import com.cyneren.wfx.comm.event.PersonalBannedEvent;
import com.cyneren.wfx.comm.event.PluginClickEvent;
import com.cyneren.wfx.comm.event.ReceiveCommandEvent;
import com.cyneren.wfx.comm.event.ReceiveGroupGagEvent;
import com.cyneren.wfx.logic.GroupInfoCacheLogic;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionModel;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.teambroadcast.TeamAnnouncementToast;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.manager.SendMediaManager;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TeamChatController implements TeamAnnouncementToast.TeamBroadcastToastDelegate, CameraCore.CameraResult {
    private String currentAvatar;
    protected String currentName;

    @Override
    public void onSuccess(String filePath) {
        if (!filePath.startsWith("file://")) {
            filePath = "file://" + filePath;
        }
        Uri imageUri = Utils.parseStr2Uri(filePath);
        List<Uri> list = new ArrayList<Uri>();
        list.add(imageUri);
        SendImageManager.getInstance().sendImages(mConversationType, mTargetId, list, false);
    }

    @Override
    public void onFail(String error) {

    }

    @Override
    public void onGetListSuccess(List<String> result) {

    }

    private String team_name;
    private TeamMember teamMember;
    private CameraCore cameraCore;
    private Activity mActivity;
    private TeamAnnouncementToast teamAnnouncementToast;
    private boolean shouldCheckAnnouncement;
    private boolean show_broadcast;
    private View toastView;
    private TeamChatInfoBean teamChatInfoBean;
    private Conversation.ConversationType mConversationType;

    /**
     * Runs after returning from the announcement detail page opened in onBroadcastClickListener;
     * the flag is cleared first so that each visit checks only once, and the toast is hidden if
     * that announcement is now stored as read.
     */
    public void onResume() {
        if (shouldCheckAnnouncement) {
            shouldCheckAnnouncement = false;
            if (PreferenceUtil.getInstance().getAnnoucementStatus(team_id, announcement)) {
                teamAnnouncementToast.hideAnnouncement();
            }
        }
    }

    /**
     * Shows or hides the announcement toast. The toast is null when initParameter stopped early
     * for lack of a team member, and then nothing happens.
     */
    public void popMessage(String bubble) {
        if (teamAnnouncementToast == null) {
            return;
        }
        boolean anouncementStatus = PreferenceUtil.getInstance().getAnnoucementStatus(team_id, bubble);
        // An empty bubble, or one already marked read for this team, hides the toast. Otherwise
        // the text is kept in announcement, which onResume and sendTeamBroadcast read later.
        if (TextUtils.isEmpty(bubble) || anouncementStatus) {
            show_broadcast = false;
            teamAnnouncementToast.hideAnnouncement();
        } else {
            if (teamAnnouncementToast != null) {
                show_broadcast = true;
                teamAnnouncementToast.showAnnouncement();
                this.announcement = bubble;
                teamAnnouncementToast.popMessage(bubble);
            }
        }
    }

    private String announcement;

    /**
     * Order matters: mActivity and toastView must be set before initParameter builds CameraCore
     * and the toast from them, and initChatExtend reads the mTargetId that initParameter sets.
     */
    public TeamChatController(Activity aty, TeamChatInfoBean teamChatInfoBean, View view) {
        this.teamChatInfoBean = teamChatInfoBean;
        this.mActivity = aty;
        this.toastView = view;
        initParameter(teamChatInfoBean);
        final ChatExendedBean chatExendedBean = teamChatInfoBean.getChatExendedBean();
        initChatExtend(chatExendedBean);
        // The controller is registered on both buses, so onDestroy must be called to unregister it
        // from each.
        EventBus.getDefault().register(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    private String mTargetId;
    private String team_id;

    /**
     * Without a team member this returns before any ids, the camera or the toast are set, so those
     * fields stay null.
     */
    private void initParameter(TeamChatInfoBean teamChatInfoBean) {
        teamMember = teamChatInfoBean.getTeamMember();
        if (teamMember == null) return;
        mTargetId = teamChatInfoBean.getmTargetId();
        team_id = teamChatInfoBean.getTeam_id();
        team_name = teamChatInfoBean.getTeam_name();
        mConversationType = teamChatInfoBean.getmConversationType();
        currentAvatar = teamChatInfoBean.getCurrentAvatar();
        String team_nickname = this.teamMember.getTeam_nickname();
        OwnerUserInfo ownerUserInfo = teamMember.getOwner_userinfo();
        //当团昵称有效时 设置当前用户名称
        if (!TextUtils.isEmpty(team_nickname)) {
            currentName = team_nickname;
        } else {
            //团昵称无效时 如果有用户信息则以用户昵称显示
            if (ownerUserInfo != null && !TextUtils.isEmpty(ownerUserInfo.getNickname())) {
                currentName = ownerUserInfo.getNickname();
            } else {
                currentName = PreferenceUtil.getInstance().getNickName();
            }
        }
        cameraCore = new CameraCore(this, mActivity);
        teamAnnouncementToast = new TeamAnnouncementToast(toastView, this);
    }

    @Subscribe
    public void onEventMainThread(ReceiveCommandEvent event) {
        // Team-typed commands are ignored unless their owner id matches this team; commands that
        // are not team-typed always pass through to the checks below.
        CommandBean commandBean = event.getCommandBean();
        if (commandBean.isTeamTtype() && !TextUtils.equals(team_id, commandBean.getOwnerId())) {
            return;
        }
        if (commandBean.isUnbanned() || commandBean.isAdmired()) {
            teamChatInfoBean.setTeamBanned(false);
        } else if (commandBean.isKicked()) {
            removeConversation();
        }
    }

    /**
     * Queues a group cache update with type 1007, then removes the conversation locally. The
     * activity is finished only on success and only if onDestroy has not already cleared
     * mActivity; on error the screen stays open.
     */
    public void removeConversation() {
        Bundle params = new Bundle();
        params.putInt("group_cache_type", 1007);
        GroupInfoCacheLogic groupInfoCacheLogic = new GroupInfoCacheLogic();
        groupInfoCacheLogic.execute(params);
        RongIM.getInstance().removeConversation(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (null != mActivity) {
                    mActivity.finish();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Sets the personal ban, which isBanned checks separately from the team-wide ban.
     */
    @Subscribe
    public void onEventMainThread(PersonalBannedEvent event) {
        if (!event.getTargetId().equals(mTargetId)) {
            return;
        }
        setBanned(true);
    }

    @Subscribe
    public void onEventMainThread(MentionEvent event) {
        if (event.targetId.equals(mTargetId)) {
            UiHelper.startMentionMemberListActivity(mActivity, "", team_id, "", "");
        }
    }

    public void setBanned(boolean isBaned) {
        teamChatInfoBean.setBanned(isBaned);

    }

    /**
     * Managers are never blocked. The team-wide ban is checked first, so when both bans apply the
     * team notice is shown. Every true result shows a toast, so each call is visible to the user.
     */
    public boolean isBanned() {
        if (teamChatInfoBean.isTeamBanned() && !teamChatInfoBean.isManger()) {
            ToastUtil.showMessage(mActivity, R.string.team_banned_notice);
            return true;
        } else if (teamChatInfoBean.isBanned() && !teamChatInfoBean.isManger()) {
            ToastUtil.showMessage(mActivity, R.string.manager_banned_notice);
            return true;
        }
        return false;
    }

    /**
     * The int argument is ignored. Input is refused exactly when isBanned() is true, which also
     * shows the matching toast.
     */
    BannedDelegate bannedDelegate = new BannedDelegate() {
        @Override
        public boolean isAllowInput(int value) {
            return !isBanned();
        }
    };

    public void sendDynamicMsg() {
        if (!isBanned()) {
            UiHelper.startPostIndex(mActivity, team_id, mTargetId);
        }

    }

    /**
     * The team name comes from teamMember.team_info, not from the team_name field.
     */
    public void startAddMemberPage() {
        if (teamMember == null) {
            return;
        }
        UiHelper.goAddMembersActivity(mActivity, teamMember.team_info.team_name, currentAvatar, teamChatInfoBean.isManger(), team_id);
    }

    public void sendRedPacketMsg() {
        if (isBanned()) {
            return;
        }
        sendForwardCardMessage(MessageController.getReadPacketMessage(), null);
    }

    /**
     * The message keeps its own conversation type, and only its target id is replaced. Both sends
     * ignore their callbacks, so failures are not reported. If text is non-empty it goes as a
     * second, separate text message whose push content is the stored nickname, a colon and the
     * text.
     */
    public void sendForwardCardMessage(Message message, String text) {
        message.setTargetId(mTargetId);
        RongIM.getInstance().sendMessage(message, "发送了一条信息", "发送了一条信息", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
        if (!TextUtils.isEmpty(text)) {
            TextMessage textMessage = TextMessage.obtain(text);
            Message message1 = Message.obtain(mTargetId, mConversationType, textMessage);
            String content = PreferenceUtil.getInstance().getNickName() + ":" + text;
            RongIM.getInstance().sendMessage(message1, content, content, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }

    /**
     * Opens the product picker for this team with request code 2016.
     */
    public void sendForwardProductMsg() {
        if (isBanned()) {
            return;
        }
        UiHelper.startTeamMessageProductActivity(mActivity, team_id, team_name, mTargetId, teamChatInfoBean.getTeam_type(), 2016);
    }

    /**
     * The intro text is sent at most once per team and owner pair. The flag is cleared before
     * sending, so a failed send is not retried. For team "A" and name "Li" the text reads
     * 我是“A”的Li.
     */
    public void sendMsgToTeamHeader() {
        if (teamMember == null){
            return;
        }
        String text;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        String owner_b_id = teamMember.getTeam_groupinfo().owner_b_id;
        if (preferenceUtil.needSendIntro(team_id, owner_b_id)) {
            preferenceUtil.setNeedSendIntro(team_id, owner_b_id, false);
            text = String.format("我是“%s”的%s", team_name, currentName);
            TextMessage textMessage = TextMessage.obtain(text);
            // The intro goes to the owner id from team_groupinfo as a private message. The private
            // chat opened below uses the owner id from team_info, and it opens whether or not an
            // intro was sent.
            Message message = Message.obtain(teamMember.getTeam_groupinfo().owner_b_id, Conversation.ConversationType.PRIVATE, textMessage);
            String content = currentName + ":" + text;
            RongIM.getInstance().sendMessage(message, content, content, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        UiHelper.startPrivateChat(mActivity, teamMember.team_info.owner_b_id, "", "");
    }

    public void sendTeamBroadcast() {
        if (!isBanned()) {
            // Passes the current announcement so the notice page starts from it; 45 is forwarded
            // unchanged.
            UiHelper.startSendNoticePage(mActivity, team_id, announcement, 45);
        }
    }

    /**
     * 公用插件点击事件
     *
     * @param id    webview 标识id
     * @param param 地址栏带{TEAM_ID}标识
     */
    public void onOtherPlug(String id, String param) {
        // String.replace substitutes every {TEAM_ID} token; for team_id "88", "page?id={TEAM_ID}"
        // becomes "page?id=88". The id selects which web view handles the result.
        if (!TextUtils.isEmpty(param)) {
            param = param.replace("{TEAM_ID}", team_id);
        }
        WebViewProcessHelper.processUrl(mActivity, id, param);
    }

    public void initChatExtend(ChatExendedBean bean) {
        if (bean == null) return;
        final List<ChatActionModel> buttons = bean.getButtons();
        // Registers this chat's plugin buttons under its target id, so the input bar for this
        // conversation shows them.
        SealAppContext.setInputProvider(mTargetId, buttons);
    }

    /**
     * Lets the chat fragment ask bannedDelegate before accepting input.
     */
    public void setChatFragment(ChatFragmentEx chatFragmentEx) {
        chatFragmentEx.setBannedDelegate(bannedDelegate);
    }

    //事件状态处理
    public void onEventMainThread(PluginClickEvent pluginClickEvent) {
        try {
            if (pluginClickEvent.target_id.equals(mTargetId)) {
                ChatActionModel chatActionModel = pluginClickEvent.chatActionModel;
                handlerPluginClick(chatActionModel);
            }
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }

    }

    /**
     * "invitefriend" and "connectlead" skip the ban check, and "luckmoney" does nothing. Unknown
     * ids fall through to a generic web plugin only when they carry an action type. Request code
     * 23 here matches the picker branch in onActivityResult.
     */
    protected void handlerPluginClick(ChatActionModel chatActionModel) {
        switch (chatActionModel.getId()) {
            case "photo":
                if (!isBanned()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PictureSelectorActivity.class);
                    mActivity.startActivityForResult(intent, 23);
                }
                break;
            case "camera":
                if (!isBanned()) {
                    cameraCore.getPhotoFromCamera(this, GalleryHelper.getImageURI(mActivity));
                }
                break;
            case "luckmoney":
                break;
            case "publishtopic":
                if (!isBanned()) {
                    sendDynamicMsg();
                }
                break;
            case "invitefriend":
                startAddMemberPage();
                break;
            case "publishgoods":
                if (!isBanned()) {
                    sendForwardProductMsg();
                }
                break;
            case "connectlead":
                sendMsgToTeamHeader();
                break;
            case "publishnotice":
                if (!isBanned()) {
                    sendTeamBroadcast();
                }
                break;
            default:
                if (!TextUtils.isEmpty(chatActionModel.getAction_type())) {
                    onOtherPlug(chatActionModel.getAction_type(), chatActionModel.getAction_param());
                }
                break;
        }
    }

    /**
     * The flag makes the next onResume recheck whether this announcement was read. mActivity must
     * be a BaseActivity, or the cast throws.
     */
    @Override
    public void onBroadcastClickListener(String announcement) {
        shouldCheckAnnouncement = true;
        UiHelper.startTextDetail((BaseActivity) mActivity, team_id, announcement);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result code 1001 is handed to CameraCore before the null-data check, so
        // CameraCore receives the result even when no Intent comes back.
        if (requestCode == 1001) {
            cameraCore.onResult(requestCode, resultCode, data);
            return;
        }
        if (data == null) {
            return;
        }
        // The picker returns JSON mapping each selected URI to a type: 3 is sent as video, 1 as
        // image, and any other value is skipped. LinkedHashMap keeps the selection order.
        // sendOrigin chooses whether full-size files are sent.
        if (requestCode == 23) {
            boolean isFull = data.getBooleanExtra("sendOrigin", false);
            String selectedJson = data.getStringExtra("android.intent.extra.RETURN_RESULT");
            LinkedHashMap<String, Integer> selectImages = new Gson().fromJson(selectedJson, new TypeToken<LinkedHashMap<String, Integer>>() {
            }.getType());
            Iterator<Map.Entry<String, Integer>> it = selectImages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                switch (entry.getValue()) {
                    case 3: // video
                        SendMediaManager.getInstance().sendMedia(mConversationType, mTargetId, Collections.singletonList(Uri.parse(entry.getKey())), isFull, false, 10L);
                        // Typing status is sent only in private conversations.
                        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                            RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:SightMsg");
                        }
                        break;
                    case 1: // image
                        SendImageManager.getInstance().sendImages(mConversationType, mTargetId, Collections.singletonList(Uri.parse(entry.getKey())), isFull, false, 30L);
                        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                            RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:ImgMsg");
                        }
                        break;
                }

            }
        }
    }

    @Subscribe
    public void onEventMainThread(ReceiveGroupGagEvent receiveGroupGagEvent) {
        GroupNotificationMessage groupNotificationMessage = receiveGroupGagEvent.groupNotificationMessage;
        if (!receiveGroupGagEvent.target_id.equals(mTargetId)) {
            return;
        }
        // Operation "teambanner" sets the team ban; any other group notification for this chat
        // clears it.
        boolean isBanned = "teambanner".equals(groupNotificationMessage.getOperation());
        teamChatInfoBean.setTeamBanned(isBanned);
    }

    /**
     * Stops the toast playback and clears mActivity, so a later removeConversation callback will
     * not finish a destroyed activity. Then both buses are unregistered.
     */
    public void onDestroy() {
        if (teamAnnouncementToast != null) {
            teamAnnouncementToast.stopPlay();
        }
        mActivity = null;
        EventBus.getDefault().unregister(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public boolean isShow_broadcast() {
        return show_broadcast;
    }

    /**
     * Returns this so calls can be chained.
     */
    public TeamChatController setShow_broadcast(boolean show_broadcast) {
        this.show_broadcast = show_broadcast;
        return this;
    }
}
