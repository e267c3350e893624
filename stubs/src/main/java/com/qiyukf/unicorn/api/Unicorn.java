// Stand-in for the Qiyu (Unicorn) customer-service SDK: keeps options, visitor info and unread-count listeners in memory; with no service, no message and so no unread count ever arrives.
package com.qiyukf.unicorn.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {
    private static final List<UnreadCountChangeListener> unreadCountListeners = new CopyOnWriteArrayList<>();
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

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
