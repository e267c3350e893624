package com.cyneren.wfx.module.message.im;

/** Decides whether input of a type (1 text, 2 voice) is allowed in the conversation. */
public interface BannedDelegate {

    boolean isAllowInput(int type);
}
