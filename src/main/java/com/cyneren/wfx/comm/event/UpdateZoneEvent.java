/*
 * Event carrying a success flag and a message text in public fields.
 */
package com.cyneren.wfx.comm.event;

public class UpdateZoneEvent {
    public boolean isUpdateSuccess;
    public String msg;

    public UpdateZoneEvent(boolean isUpdateSuccess, String msg) {
        this.isUpdateSuccess = isUpdateSuccess;
        this.msg = msg;
    }
}
