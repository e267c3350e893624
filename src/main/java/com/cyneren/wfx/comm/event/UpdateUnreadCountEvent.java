/*
 * Event carrying one int count in a public field.
 */
package com.cyneren.wfx.comm.event;

public class UpdateUnreadCountEvent {
    public int count;

    public UpdateUnreadCountEvent(int count) {
        this.count = count;
    }
}
