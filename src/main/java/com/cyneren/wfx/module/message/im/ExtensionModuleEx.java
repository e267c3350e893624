/*
 * Supplies the Rong input extension with a caller-chosen plugin list in place of the default one.
 * The list is given at construction and, when it has any entries, is returned for every
 * conversation type; when it is null or empty the default module's plugins are used. The remaining
 * overrides defer to the default module.
 */
package com.cyneren.wfx.module.message.im;

import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.message.im.provider.CommonInputProvider;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ExtensionModuleEx extends DefaultExtensionModule {

    private List<IPluginModule> iPluginModules = null;

    public ExtensionModuleEx(List<IPluginModule> iPluginModules) {
        // Held by reference as passed in, so later changes by the caller show up in what
        // getPluginModules returns.
        this.iPluginModules = iPluginModules;
    }

    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        // The conversation type is ignored whenever the custom list is non-empty.
        if (Utils.isListNotEmpty(iPluginModules)) {
            for (int i = 0; i < iPluginModules.size(); i++) {
                boolean omc = iPluginModules.get(i) instanceof CommonInputProvider;
            }
            return iPluginModules;
        }
        return super.getPluginModules(conversationType);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
        if (Utils.isListNotEmpty(iPluginModules)) {
            for (int i = 0; i < iPluginModules.size(); i++) {
                IPluginModule iPluginModule = iPluginModules.get(i);
            }
        }
    }
}
