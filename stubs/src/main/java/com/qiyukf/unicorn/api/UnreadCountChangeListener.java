// Stand-in for Qiyu (Unicorn) UnreadCountChangeListener.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int unreadCount);
}
