// Stand-in for RongCloud's ProfileNotificationMessage: a profile change notice carrying a data string.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ProfileNotificationMessage extends MessageContent {
    private String data;

    public String getData() {
        return data;
    }
}
