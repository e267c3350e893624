/*
 * Holds a team's extra chat action buttons; getButtons returns the list as it is, which is null if
 * none were set. It is serializable.
 */
package com.cyneren.wfx.bean.chat;

import com.cyneren.wfx.module.view.adapter.chat.ChatActionModel;

import java.io.Serializable;
import java.util.List;

public class ChatExendedBean implements Serializable {
    public List<ChatActionModel> buttons;

    public List<ChatActionModel> getButtons() {
        return buttons;
    }
}
