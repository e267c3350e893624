package com.cyneren.wfx.module.message.im.provider;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyneren.wfx.comm.event.PluginClickEvent;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionModel;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * A server-defined button of a conversation's plugin board. A tap is posted on the IM event bus
 * as a PluginClickEvent for the conversation's target.
 */
public class CommonInputProvider implements IPluginModule {
    private final String targetId;
    private final ChatActionModel actionModel;

    public CommonInputProvider(String targetId, ChatActionModel actionModel) {
        this.targetId = targetId;
        this.actionModel = actionModel;
    }

    @Override
    public String obtainTitle(Context context) {
        return actionModel.getName();
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        EventBus.getDefault().post(new PluginClickEvent(targetId, actionModel));
    }
}
