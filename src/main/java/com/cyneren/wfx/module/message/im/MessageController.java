package com.cyneren.wfx.module.message.im;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/**
 * Chat messages the app makes itself (product cards, red packets) and removing conversations.
 */
public class MessageController {

    /** A product card linking to url; its target is set by the sender. */
    public static Message getCarsMsg(String url, String desc, String title, String img, boolean isPrivate) {
        Conversation.ConversationType type = isPrivate ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
        return Message.obtain(null, type, RichContentMessage.obtain(title, desc, img, url));
    }

    /** A red packet card for the group chat. */
    public static Message getReadPacketMessage() {
        return Message.obtain(null, Conversation.ConversationType.GROUP, RichContentMessage.obtain("红包", "恭喜发财，大吉大利", "", ""));
    }

    /** The supplier id in a service account id "SA_<supplier id>_<account>". */
    public static String getTargetId(String targetId) {
        String[] parts = targetId.split("_");
        return parts.length > 1 ? parts[1] : targetId;
    }

    public static void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIM.getInstance().removeConversation(type, targetId, callback);
    }

    /** Drops the conversation and its messages. */
    public static void removeConversationHistory(Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().clearMessages(type, targetId, null);
        RongIM.getInstance().removeConversation(type, targetId, null);
    }
}
