// Stand-in for RongCloud IMKit's input-bar plugin: a titled button on the plugin board.
package io.rong.imkit.plugin;

import android.content.Context;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);
}
