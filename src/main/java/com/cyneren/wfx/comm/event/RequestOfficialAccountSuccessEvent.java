/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.cyneren.wfx.comm.event;

public class RequestOfficialAccountSuccessEvent {
}
