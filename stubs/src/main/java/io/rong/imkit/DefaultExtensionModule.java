// Stand-in for RongCloud IMKit's DefaultExtensionModule: the stand-in kit has no built-in plugins or emoticons.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }

    @Override
    public void onDetachedFromExtension() {
    }
}
