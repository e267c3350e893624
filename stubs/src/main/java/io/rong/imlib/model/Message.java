// Stand-in for RongCloud IMLib's Message: one stored message of a conversation.
package io.rong.imlib.model;

public class Message {
    private int messageId;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private String senderUserId;
    private long sentTime;
    private MessageContent content;
    private ReceivedStatus receivedStatus;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    /** Called by the client when it stores the message. */
    public void onStored(int messageId, String senderUserId, ReceivedStatus receivedStatus) {
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.receivedStatus = receivedStatus;
        this.sentTime = System.currentTimeMillis();
    }

    public static class ReceivedStatus {
        private final int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public boolean isRead() {
            return (flag & 1) != 0;
        }
    }
}
