/*
 * Event carrying one long identification value in a public field.
 */
package com.cyneren.wfx.comm.event;

public class CacheGroupEvent {
    public long identification;

    public CacheGroupEvent(long identification) {
        this.identification = identification;
    }
}
