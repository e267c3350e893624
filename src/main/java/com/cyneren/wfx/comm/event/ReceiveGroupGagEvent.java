/*
 * Event pairing a target id with a RongCloud GroupNotificationMessage. Both are public fields
 * filled by the constructor.
 */
package com.cyneren.wfx.comm.event;

import io.rong.message.GroupNotificationMessage;

public class ReceiveGroupGagEvent {
    public String target_id;
    public GroupNotificationMessage groupNotificationMessage;

    public ReceiveGroupGagEvent(String target_id, GroupNotificationMessage groupNotificationMessage) {
        this.target_id = target_id;
        this.groupNotificationMessage = groupNotificationMessage;
    }
}
