/*
 * Event holding one CommandBean, kept private and exposed only through getCommandBean, so
 * receivers cannot replace it.
 */
package com.cyneren.wfx.comm.event;

import com.cyneren.wfx.bean.message.CommandBean;

public class ReceiveCommandEvent {
    private CommandBean commandBean;

    public ReceiveCommandEvent(CommandBean commandBean) {
        this.commandBean = commandBean;
    }

    public CommandBean getCommandBean() {
        return commandBean;
    }
}
