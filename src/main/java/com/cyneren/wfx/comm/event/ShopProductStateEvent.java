/*
 * Event carrying one state string in a public field.
 */
package com.cyneren.wfx.comm.event;

public class ShopProductStateEvent {
    public String state;

    public ShopProductStateEvent(String state) {
        this.state = state;
    }
}
