// Stand-in for RongCloud's ContactNotificationMessage: a friend/team request notice with an operation and a JSON extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
    private String operation;
    private String targetUserId;
    private String message;
    private String extra;

    public static ContactNotificationMessage obtain(String operation, String targetUserId, String message, String extra) {
        ContactNotificationMessage notification = new ContactNotificationMessage();
        notification.operation = operation;
        notification.targetUserId = targetUserId;
        notification.message = message;
        notification.extra = extra;
        return notification;
    }

    public String getOperation() {
        return operation;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }
}
