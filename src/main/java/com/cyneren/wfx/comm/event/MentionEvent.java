/*
 * Event carrying one target id string in a public field.
 */
package com.cyneren.wfx.comm.event;

public class MentionEvent {
    public String targetId;

    public MentionEvent(String targetId) {
        this.targetId = targetId;
    }
}
