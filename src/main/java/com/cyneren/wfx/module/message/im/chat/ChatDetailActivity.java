/*
 * Settings screen for one IM conversation, private or group, showing member avatars,
 * do-not-disturb and pin switches, clear-history, report and quit-group actions. onCreate reads
 * the intent extras first, because the conversation type, targetId and group_id they set drive the
 * adapter, the initial request and every IM call. Server replies come back through
 * onResponseSuccess and onResponseFail and are routed by request code: 2128 fills the single
 * private peer, 3130 appends a page of group members, 7001 completes quitting the group and 2130
 * closes the screen. The two checkboxes are updated in code with their listeners detached, so
 * showing a stored state never writes it back to the IM service.
 */
package com.cyneren.wfx.module.message.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.TeamMember.TeamMemberData;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.db.ContactsDao;
import com.cyneren.wfx.http.controller.FriendRequestController;
import com.cyneren.wfx.http.controller.MemberManagerRequestController;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.TeamMemberLogic;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.chat.MembersPictureAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private GridView hsGroup;
    private RelativeLayout rlCleanChatHistory;
    private CheckBox cb_conversation_top;
    private RelativeLayout rlChatRepot;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private CheckBox cb_message_status;
    private MembersPictureAdapter membersPictureAdapter;
    private FriendRequestController friendRequestController;
    private MemberManagerRequestController memberManagerRequestController;
    private String group_id;
    private TextView tvExists;
    private RelativeLayout tv_more;
    private TextView tv_group_number;
    /**
     * Backing list of the member grid, passed to the adapter in onCreate; each change to it is
     * followed by notifyDataSetChanged.
     */
    private List<ChatUserInfo> chatUserInfo = new ArrayList<ChatUserInfo>();
    //当前页面偏移量
    private int offset = 0;
    //默认一页最多显示多少条
    private int limit = 40;
    private boolean isManger = false;
    private String currentAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_title_chat_detail);
        hsGroup = (GridView) findViewById(R.id.hs_group);
        rlCleanChatHistory = (RelativeLayout) findViewById(R.id.rl_clean_chat_history);
        cb_conversation_top = (CheckBox) findViewById(R.id.cb_msg_top_status);
        rlChatRepot = (RelativeLayout) findViewById(R.id.rl_chat_jubao);
        cb_message_status = (CheckBox) findViewById(R.id.cb_message_status);
        tvExists = (TextView) findViewById(R.id.tv_exists);
        tv_more = (RelativeLayout) findViewById(R.id.tv_more);
        tv_group_number = (TextView) findViewById(R.id.tv_group_number);
        tv_back_title.setOnClickListener(this);
        rlChatRepot.setOnClickListener(this);
        tvExists.setOnClickListener(this);
        rlCleanChatHistory.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        cb_message_status.setOnCheckedChangeListener(this);
        // Must run before the adapter is built and before the type check below, since both read
        // conversationType and targetId.
        getDataByBundle();
        hsGroup.setOnItemClickListener(this);
        friendRequestController = new FriendRequestController(this);
        memberManagerRequestController = new MemberManagerRequestController(this);
        membersPictureAdapter = new MembersPictureAdapter(chatUserInfo, this, conversationType);
        hsGroup.setAdapter(membersPictureAdapter);
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            // A private chat loads the peer's info by shop id and targetId; a group loads its
            // first page of members.
            friendRequestController.getFriendInfo(PreferenceUtil.getInstance().getShopId(), targetId);
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            requestMemberList();
        }

        // Both state reads use getChatId, which for a group depends on group_id taken from the
        // extras.
        getNotificationLastStatus();
        getConversationTopStatus();


    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_chat_detail;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        if (!b) {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        setNotificationStatus(status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 passes the child's result code up and closes this screen too.
        if (requestCode == 22) {
            setResult(resultCode);
            finish();
        }
    }

    //得到会话ID
    private String getChatId() {
        String id = targetId;
        // A group is addressed by group_id, not targetId; e.g. targetId T with group_id G in a
        // group gives G, in a private chat gives T.
        if (conversationType == Conversation.ConversationType.GROUP) {
            id = group_id;
        }
        return id;
    }

    //  设置新消息通知
    private void setNotificationStatus(final Conversation.ConversationNotificationStatus status) {
        showLoadingDialog("");
        RongIM.getInstance().setConversationNotificationStatus(conversationType, getChatId(), status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                dismissLoadingDialog();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                dismissLoadingDialog();
                // On failure the box goes back to the opposite of what was requested: asking for
                // do-not-disturb restores unchecked, asking for notify restores checked, without
                // firing the listener again.
                setBtnMessageStatus(status != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                showToast("设置失败");
            }
        });
    }

    //获取会话置顶状态
    private void getConversationTopStatus() {
        // Stays disabled until the conversation is found; a null conversation leaves it disabled
        // with no listener.
        cb_conversation_top.setEnabled(false);
        RongIM.getInstance().getConversation(conversationType, getChatId(), new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation==null)return;
                cb_conversation_top.setEnabled(true);
                if (conversation.isTop()) {
                    cb_conversation_top.setChecked(true);
                } else {
                    cb_conversation_top.setChecked(false);
                }
                // Attached only after the stored state is shown, so setting it above does not call
                // setConversationToTop.
                cb_conversation_top.setOnCheckedChangeListener(conversationTopChangeListener);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

        });
    }

    //获取免打扰信息状态
    private void getNotificationLastStatus() {
        showLoadingDialog("");
        // Disabled while the status is read; both outcomes enable it again, and an error shows it
        // as unchecked.
        cb_message_status.setEnabled(false);
        RongIM.getInstance().getConversationNotificationStatus(conversationType, getChatId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                hideLoadingDialog();
                cb_message_status.setEnabled(true);
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    setBtnMessageStatus(true);
                } else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                    setBtnMessageStatus(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                hideLoadingDialog();
                showToast("获取免打扰状态失败");
                switch (errorCode) {
                    // The two disconnect codes have no break, so they also show the unknown-error
                    // toast and restart the IM service; other codes show only the generic failure
                    // toast.
                    case IPC_DISCONNECT:
                    case RC_NET_CHANNEL_INVALID:
                        showToast("连接断开");
                    case UNKNOWN:
                        showToast("未知错误");
                        UiHelper.startImService();
                        break;
                }
                cb_message_status.setEnabled(true);
                setBtnMessageStatus(false);
            }
        });
    }

    private void setBtnMessageStatus(boolean checked) {
        // Detaching first keeps onCheckedChanged from sending the new state back to the IM
        // service.
        cb_message_status.setOnCheckedChangeListener(null);
        cb_message_status.setChecked(checked);
        cb_message_status.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Opens a profile only in a private chat and only for a real member, not a more, add or
        // remove tile.
        if (!chatUserInfo.get(i).isMore()&&!chatUserInfo.get(i).isAdd()&&!chatUserInfo.get(i).isRemove()
          &&conversationType==Conversation.ConversationType.PRIVATE){
            UiHelper.startProfileWebView(this,chatUserInfo.get(i).getId());
        }
    }

    private void requestMemberList() {
        // targetId is sent as the team id, with offset and limit as the paging window.
        memberManagerRequestController.requestMemberList("success", 0, offset, limit, targetId);
    }

    //得到用户传过来的参数
    private void getDataByBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // Without extras every field read below stays at its default.
            return;
        }
        String type = bundle.getString("key_conversation_type");
        targetId = bundle.getString("key_sender_user_id");
        boolean isCurrentOwner = bundle.getBoolean("isOwner");
        isManger = bundle.getBoolean("isManger");
        group_id = bundle.getString("group_id");
        currentAvatar = bundle.getString("current_avatar");
        if (!TextUtils.isEmpty(type)) {
            // The type arrives as a JSON string and is parsed back into the enum.
            conversationType = JSON.parseObject(type, Conversation.ConversationType.class);
        }
        if (isCurrentOwner) {
            tvExists.setVisibility(View.GONE);
        }
        // Private chats hide both the quit button and the member row; groups show the member row
        // and hide quit only for the owner.
        if (conversationType.getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
            tvExists.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_clean_chat_history:
                // Clearing needs both an id and a type; otherwise only a toast is shown.
                if (TextUtils.isEmpty(getChatId()) || conversationType == null) {
                    showToast("参数异常");
                    return;
                }
                RongIM.getInstance().clearMessages(conversationType, getChatId(), resultCallback);
                break;
            case R.id.rl_chat_jubao:
                Intent intent = new Intent(ChatDetailActivity.this, ReportActivity.class);
                Bundle bundle = new Bundle();
                // The report screen receives single_chat or group_chat and the targetId.
                bundle.putString("rel_type", conversationType == Conversation.ConversationType.PRIVATE ? "single_chat" : "group_chat");
                bundle.putString("key_sender_user_id", targetId);
                intent.putExtras(bundle);
                intentToActivity(intent, false, true);
                break;
            case R.id.tv_back_title:
                finishActivity();
                break;
            case R.id.tv_exists:
                // The outcome arrives as request code 7001 in onResponseSuccess or onResponseFail.
                new TeamRequestController(this).quitTeam(targetId, PreferenceUtil.getInstance().getShopId());
                break;
        }
    }

    //清楚聊天记录回调
    RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            showToast("清除成功");
            // Records in DataSource that history was cleared.
            DataSource.setCleanHistoryMessage(true);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            showToast("清除失败");
        }
    };
    //置顶消息回调
    CompoundButton.OnCheckedChangeListener conversationTopChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean isCheck) {
            RongIM.getInstance().setConversationToTop(conversationType, getChatId(), isCheck, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Reverting with the listener detached puts the box back without another
                    // setConversationToTop call.
                    cb_conversation_top.setOnCheckedChangeListener(null);
                    cb_conversation_top.setChecked(!isCheck);
                    cb_conversation_top.setOnCheckedChangeListener(conversationTopChangeListener);
                    showToast("设置失败");
                }
            });
        }
    };

    @Override
    public void onResponseSuccess(int requestCode, String successMsg) {
        super.onResponseSuccess(requestCode, successMsg);
        hideLoadingDialog();
        switch (requestCode) {
            case 2128:
                initPrivateLastData(successMsg);
                break;
            case 3130:
                initGroupLastData(successMsg);
                break;
            case 7001:
                showToast("退出成功");
                // After quitting, the team is removed from the contacts database and the chat
                // cache, and messages are cleared with removeConversationCallback, which closes
                // the screen.
                ContactsDao.getInstance().removeTeamByGroupId(group_id);
                ChatInfoCacheWarp.deleteChatUser(group_id);
                RongIM.getInstance().clearMessages(conversationType, group_id, removeConversationCallback);
                // The result of removing the conversation is ignored; closing is left to the
                // clear-messages callback.
                RongIM.getInstance().removeConversation(conversationType, getChatId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
            case 2130:
                finishSelf();
                break;
        }
    }

    private void finishSelf() {
        // Result code 22 is the value a parent's onActivityResult here also treats as a signal to
        // close.
        setResult(22);
        finish();
    }

    private final List<ChatUserInfo> parseMemberToChatUserInfo(List<TeamMember> team_arr) {
        // A null input gives null, which the caller treats as no members to add.
        if (team_arr == null) {
            return null;
        }
        List<ChatUserInfo> chatUserInfos = new ArrayList<ChatUserInfo>();
        for (TeamMember one : team_arr) {
            String name = one.getNickname();
            String url = one.getAvatar();
            String id = one.getB_id();
            ChatUserInfo chatUserInfo = new ChatUserInfo();
            chatUserInfo.setName(name);
            chatUserInfo.setPortraitUri(url);
            chatUserInfo.setId(id);
            // Only is_owner equal to 1 marks the owner; any other value is a plain member.
            if (one.is_owner == 1) {
                chatUserInfo.setIsOwner(true);
            } else {
                chatUserInfo.setIsOwner(false);
            }
            chatUserInfos.add(chatUserInfo);
        }
        return chatUserInfos;
    }

    //一对一数据显示在页面
    private void initPrivateLastData(String successMsg) {
        // Clearing first keeps the grid at exactly one peer, or empty when to_userinfo is missing
        // or unparsable.
        chatUserInfo.clear();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(successMsg);
            HttpUserInfoBean httpUserInfoBean = null;
            String userInfo = jsonObject.optString("to_userinfo");
            if (!TextUtils.isEmpty(userInfo)) {
                httpUserInfoBean = JSON.parseObject(userInfo, HttpUserInfoBean.class);
            }
            if (httpUserInfoBean != null) {
                ChatUserInfo chatUserInfo = new ChatUserInfo();
                // The entry's id is the conversation targetId, not an id from the response.
                chatUserInfo.setId(targetId);
                chatUserInfo.setName(httpUserInfoBean.getNickname());
                chatUserInfo.setPortraitUri(httpUserInfoBean.getAvatar());
                this.chatUserInfo.add(chatUserInfo);
            }
            membersPictureAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示群组成员数据
    private void initGroupLastData(String successMsg) {
        // An empty or unparsable reply still ends with the add tile, so the grid is never left
        // without it.
        if (TextUtils.isEmpty(successMsg)) {
            addOption();
            return;
        }
        TeamMemberData teamMemberData = JSON.parseObject(successMsg, TeamMemberData.class);
        if (teamMemberData == null) {
            addOption();
            return;
        }
        // Members pass through TeamMemberLogic filtering before conversion.
        List<TeamMember> team_arr = TeamMemberLogic.filterTeamMember(teamMemberData.tm_arr);
        List<ChatUserInfo> chatUserInfos = parseMemberToChatUserInfo(team_arr);
        if (chatUserInfos != null) {
            //设置加载位置
            offset += chatUserInfos.size();
            chatUserInfo.addAll(chatUserInfos);
        }
        if (teamMemberData.tm_arr != null && teamMemberData.tm_arr.size() > 0) {
            // Shows the server's total in brackets, e.g. (12), only when the page holds any
            // members.
            tv_group_number.setText("(" + teamMemberData.count + ")");
        }
        // Adds the add tile after a page that produced entries, unless the list already ends with
        // one.
        if (chatUserInfos != null && chatUserInfos.size() != 0 && !chatUserInfo.get(chatUserInfo.size() - 1).isAdd()) {
            addOption();
        }
        membersPictureAdapter.notifyDataSetChanged();
    }

    private void addOption() {
        ChatUserInfo option = new ChatUserInfo();
        // An entry flagged isAdd with no id or name; onItemClick ignores such tiles.
        option.setIsAdd(true);
        chatUserInfo.add(option);
        if (membersPictureAdapter != null)
            membersPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseFail(String errorCode, int requestCode, String errMsg) {
        super.onResponseFail(errorCode, requestCode, errMsg);
        hideLoadingDialog();
        // A 404 for any request shows a toast, then clears and removes the conversation, which
        // closes the screen through the clear callback, and skips the code switch below.
        if (errorCode.equals("404")) {
            showToast("该会话已经不存在");
            RongIM.getInstance().clearMessages(conversationType, group_id, removeConversationCallback);
            RongIM.getInstance().removeConversation(conversationType, getChatId(), new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            return;
        }
        switch (requestCode) {
            case 7001:
                // Error 42008 on quit gets its own message; every other error shows the server's
                // text.
                if (errorCode.equals("42008") ) {
                    showToast("团长不能自己退团呢");
                } else {
                    showToast(errMsg);
                }
                break;
            default:
                showToast(errMsg);
                break;
        }

    }

    //移除会话后关闭页面
    RongIMClient.ResultCallback<Boolean> removeConversationCallback = new RongIMClient.ResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            // Both outcomes close the screen, so it leaves even when clearing messages fails.
            finishSelf();
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            finishSelf();
        }
    };
}
