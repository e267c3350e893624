// Stand-in for RongCloud IMKit's RongExtensionManager: the registered extension modules that fill the input bar.
package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static final RongExtensionManager instance = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private String appKey;

    public static RongExtensionManager getInstance() {
        return instance;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (modules.contains(module)) return;
        modules.add(module);
        module.onInit(appKey);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
