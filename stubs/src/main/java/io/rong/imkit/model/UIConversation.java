// Stand-in for RongCloud IMKit's UIConversation: one row of the conversation list, built from a stored conversation.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderId;
    private final MessageContent messageContent;
    private final long latestMessageId;
    private String title;
    private Spannable content;
    private Uri iconUrl;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        conversationType = conversation.getConversationType();
        targetId = conversation.getTargetId();
        senderId = latest != null && latest.getSenderUserId() != null ? latest.getSenderUserId() : "";
        messageContent = latest != null ? latest.getContent() : null;
        latestMessageId = latest != null ? latest.getMessageId() : -1;
        title = RongContext.getInstance().getConversationTemplate(conversationType.getName()).getTitle(targetId);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getConversationSenderId() {
        return senderId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public long getLatestMessageId() {
        return latestMessageId;
    }

    /** The stand-in keeps no drafts. */
    public String getDraft() {
        return null;
    }

    /** The stand-in receives no @mentions. */
    public boolean getMentionedFlag() {
        return false;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public void setConversationContent(Spannable content) {
        this.content = content;
    }

    /**
     * The icon and the unread reminder type are only stored here, with no getters. The row carries
     * no unread count either, which IMKit's row takes from its conversation.
     */
    public void setIconUrl(Uri iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }

    public enum UnreadRemindType {
        REMIND_ONLY, REMIND_WITH_COUNTING
    }
}
