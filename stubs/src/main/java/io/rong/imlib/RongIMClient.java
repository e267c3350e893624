// Stand-in for RongCloud IMLib's RongIMClient: with no IM server, conversations and messages are kept in memory per target, and every answer is posted to the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();
    private static TypingStatusListener typingStatusListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;

    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private int lastMessageId;
    private String currentUserId;
    private Handler mainHandler;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** There is no IM server to resolve the token, so the token names the connected user. */
    public synchronized void connect(String token, final ResultCallback<String> callback) {
        if (TextUtils.isEmpty(token)) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        currentUserId = token;
        answer(callback, token);
    }

    public synchronized void disconnect() {
        currentUserId = null;
    }

    /**
     * The IM server's side: the connected account has connected on another device, so this client is
     * dropped and its connection-status listener told so.
     */
    public synchronized void kickedOfflineByOtherClient() {
        if (currentUserId == null) return;
        currentUserId = null;
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onChanged(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        });
    }

    /**
     * The IM server's side: a message from senderUserId in the conversation (type, targetId) reaches this client, which
     * stores it unread and hands it to the receive-message listener.
     */
    public void receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        synchronized (this) {
            store(message, senderUserId, new Message.ReceivedStatus(0));
        }
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) listener.onReceived(message, 0);
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * pushContent and pushData are ignored here, while the SDK uses them for the offline push
     * notice. The stub also never fails after the argument check: it answers onAttached and then
     * onSuccess at once, and a media callback never gets onProgress or onCanceled.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (message == null || !isValid(message.getConversationType(), message.getTargetId())) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        synchronized (this) {
            store(message, currentUserId, null);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        if (!isValid(type, targetId)) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        synchronized (this) {
            store(message, senderUserId, receivedStatus);
        }
        answer(callback, message);
    }

    /** The last count messages of a conversation, oldest first. */
    public synchronized void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                               ResultCallback<List<Message>> callback) {
        List<Message> history = messages.get(key(type, targetId));
        List<Message> result = new ArrayList<>();
        if (history != null) {
            result.addAll(history.subList(Math.max(0, history.size() - count), history.size()));
        }
        answer(callback, result);
    }

    public synchronized void clearMessages(Conversation.ConversationType type, String targetId,
                                           ResultCallback<Boolean> callback) {
        if (!isValid(type, targetId)) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        messages.remove(key(type, targetId));
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) conversation.setLatestMessage(null);
        answer(callback, true);
    }

    /** Drops the conversation from the list; its messages stay stored. */
    public synchronized void removeConversation(Conversation.ConversationType type, String targetId,
                                                ResultCallback<Boolean> callback) {
        if (!isValid(type, targetId)) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        conversations.remove(key(type, targetId));
        answer(callback, true);
    }

    /** The conversations of the given types (all when none given), pinned first, then by latest message. */
    public synchronized void getConversationList(ResultCallback<List<Conversation>> callback,
                                                 Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (types.length == 0 || Arrays.asList(types).contains(conversation.getConversationType())) {
                result.add(conversation);
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(sentTime(b), sentTime(a));
            }
        });
        answer(callback, result);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                                       ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) conversation.setUnreadMessageCount(0);
        answer(callback, true);
    }

    private static long sentTime(Conversation conversation) {
        return conversation.getLatestMessage() != null ? conversation.getLatestMessage().getSentTime() : 0;
    }

    /** Answers null when there is no such conversation. */
    public synchronized void getConversation(Conversation.ConversationType type, String targetId,
                                             ResultCallback<Conversation> callback) {
        answer(callback, conversations.get(key(type, targetId)));
    }

    public synchronized void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                                  ResultCallback<Boolean> callback) {
        if (!isValid(type, targetId)) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        conversation(type, targetId).setTop(isTop);
        answer(callback, true);
    }

    public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status = notificationStatus.get(key(type, targetId));
        answer(callback, status != null ? status : Conversation.ConversationNotificationStatus.NOTIFY);
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               Conversation.ConversationNotificationStatus status,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!isValid(type, targetId) || status == null) {
            answerError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        notificationStatus.put(key(type, targetId), status);
        answer(callback, status);
    }

    /** Typing status goes to the other party through the IM server, which this stand-in does not have. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    /** No location sharing session is ever started here. */
    public RealTimeLocationConstant.RealTimeLocationErrorCode getRealTimeLocation(Conversation.ConversationType type, String targetId) {
        return RealTimeLocationConstant.RealTimeLocationErrorCode.RC_REAL_TIME_LOCATION_NOT_INIT;
    }

    private void store(Message message, String senderUserId, Message.ReceivedStatus receivedStatus) {
        message.onStored(++lastMessageId, senderUserId, receivedStatus);
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> history = messages.get(key);
        if (history == null) {
            history = new ArrayList<>();
            messages.put(key, history);
        }
        history.add(message);
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message);
        if (receivedStatus != null && !receivedStatus.isRead()) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    private static boolean isValid(Conversation.ConversationType type, String targetId) {
        return type != null && !TextUtils.isEmpty(targetId);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private void answerError(final ResultCallback<?> callback, final ErrorCode errorCode) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    private synchronized void post(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        PARAMETER_ERROR, IPC_DISCONNECT, RC_NET_CHANNEL_INVALID, UNKNOWN
    }

    /** left: how many messages of the same delivery follow; the stand-in delivers one at a time. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    /** The stand-in never receives a typing status, so it never calls this listener. */
    public interface TypingStatusListener {
    }

    public interface RealTimeLocationListener {
        void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus status);

        void onReceiveLocation(double latitude, double longitude, String userId);

        void onParticipantsJoin(String userId);

        void onParticipantsQuit(String userId);

        void onError(RealTimeLocationConstant.RealTimeLocationErrorCode errorCode);

        void onReceiveLocationWithType(double latitude, double longitude, RealTimeLocationType type, String userId);
    }
}
