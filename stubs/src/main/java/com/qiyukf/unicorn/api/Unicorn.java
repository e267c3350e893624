// Stand-in for the Qiyu (Unicorn) customer-service SDK: keeps options, visitor info and unread-count listeners in memory; with no service, no message and so no unread count ever arrives.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {
    private static final List<UnreadCountChangeListener> unreadCountListeners = new CopyOnWriteArrayList<>();
    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static String appKey;
    private static UnicornImageLoader imageLoader;

    /** Keeps the app key, options and image loader; there is no service to register with. */
    public static synchronized boolean init(Context context, String key, YSFOptions initOptions, UnicornImageLoader loader) {
        appKey = key;
        options = initOptions;
        imageLoader = loader;
        return true;
    }

    public static synchronized void updateOptions(YSFOptions newOptions) {
        options = newOptions;
    }

    public static synchronized void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!unreadCountListeners.contains(listener)) unreadCountListeners.add(listener);
        } else {
            unreadCountListeners.remove(listener);
        }
    }
}
