// Stand-in for RongCloud IMKit's RongIM: the kit's entry point, answering from the in-memory RongIMClient and the kit's caches.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();

    private IGroupMembersProvider groupMembersProvider;

    public static RongIM getInstance() {
        return instance;
    }

    /** Keeps the app key that registered extension modules are initialised with. */
    public static void init(Context context, String appKey) {
        // Unlike IMKit, whose init also initialises the IM client with this key, this stub only
        // stores the key for extension modules registered afterwards.
        RongExtensionManager.getInstance().setAppKey(appKey);
    }

    /** The kit keeps its user cache in memory only, so isCacheUserInfo changes nothing here. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void connect(String token, RongIMClient.ResultCallback<String> callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public void setRequestPermissionListener(RequestPermissionsListener listener) {
        RongContext.getInstance().setRequestPermissionListener(listener);
    }

    /** Public service accounts live on the IM server, which this stand-in does not have: no profile opens. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
    }

    /** Answers a user's name and portrait, or null while it does not know them (then refreshUserInfoCache follows). */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface RequestPermissionsListener {
        void onPermissionRequest(String[] permissions, int requestCode);
    }

    /** Supplies group members for @mentions, which the stand-in's input bar does not offer. */
    public interface IGroupMembersProvider {
    }
}
