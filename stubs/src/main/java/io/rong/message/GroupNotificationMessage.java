// Stand-in for RongCloud's GroupNotificationMessage: a group event notice with an operation.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class GroupNotificationMessage extends MessageContent {
    private String operation;
    private String message;

    public static GroupNotificationMessage obtain(String operation, String message) {
        GroupNotificationMessage notification = new GroupNotificationMessage();
        notification.operation = operation;
        notification.message = message;
        return notification;
    }

    public String getOperation() {
        return operation;
    }

    public String getMessage() {
        return message;
    }
}
