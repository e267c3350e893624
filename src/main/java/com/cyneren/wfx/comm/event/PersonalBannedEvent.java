/*
 * Event carrying a target id that is read-only after construction, exposed through its getter.
 */
package com.cyneren.wfx.comm.event;

public class PersonalBannedEvent {
    private String targetId;

    public PersonalBannedEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
