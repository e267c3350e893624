/*
 * Event carrying one long identification value in a public field.
 */
package com.cyneren.wfx.comm.event;

public class CacheFriendEvent {
    public long identification;

    public CacheFriendEvent(long identification) {
        this.identification = identification;
    }
}
