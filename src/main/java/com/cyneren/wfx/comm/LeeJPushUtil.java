package com.cyneren.wfx.comm;

import android.content.Context;

import com.shopex.comm.MLog;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers the device for push messages under an alias (the shop id) and tags. No push service
 * is reachable here, so the registration is kept in memory for this run.
 */
public class LeeJPushUtil {
    private static String registeredAlias;
    private static Set<String> registeredTags = Collections.emptySet();

    public LeeJPushUtil(Context context) {
    }

    public void sendJPushTagAlias(String alias, Set<String> tags) {
        synchronized (LeeJPushUtil.class) {
            registeredAlias = alias;
            registeredTags = tags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(tags);
        }
        MLog.i("LeeJPushUtil", "push alias " + registeredAlias + " tags " + registeredTags);
    }
}
