// Stand-in for RongCloud IMLib's Conversation: one conversation with a target, its pin state and latest message.
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private boolean top;
    private Message latestMessage;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** The latest stored message, or null when the history is empty. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public enum ConversationType {
        PRIVATE(1, "private"),
        GROUP(2, "group"),
        DISCUSSION(3, "discussion"),
        CHATROOM(4, "chatroom"),
        SYSTEM(5, "system"),
        PUBLIC_SERVICE(6, "public_service"),
        APP_PUBLIC_SERVICE(7, "app_public_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }
}
