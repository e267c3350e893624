package com.cyneren.wfx.module.view.adapter.chat;

/**
 * One action of the chat input panel. Built-in actions carry a title and icon resource; actions
 * from the server carry a name, an icon url and the web action (action_type, action_param) to run.
 */
public class ChatActionModel {

    public String id;
    public String name;
    public String icon;
    public String action_type;
    public String action_param;
    public int titleRes;
    public int iconRes;

    public ChatActionModel() {
    }

    public ChatActionModel(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getAction_param() {
        return action_param;
    }
}
