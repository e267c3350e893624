// Stand-in for RongCloud IMKit's RongUserInfoManager: the in-memory cache of user, group and group-member info; a user not
// cached is asked of the app's user-info provider.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public synchronized GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupUsers.get(groupId + ":" + userId);
    }

    public synchronized void setGroupUserInfo(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + ":" + info.getUserId(), info);
    }

    public synchronized Group getGroupInfo(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    /** The cached user, else the provider's answer for that user (then cached); null while neither knows the user. */
    public UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider provider;
        synchronized (this) {
            if (users.containsKey(userId)) return users.get(userId);
            provider = userInfoProvider;
        }
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info == null || !userId.equals(info.getUserId())) return null;
        synchronized (this) {
            users.put(userId, info);
        }
        return info;
    }

    /** Caches the user and posts it on the kit's event bus, so that what shows the user shows it anew. */
    public void setUserInfo(UserInfo info) {
        synchronized (this) {
            users.put(info.getUserId(), info);
        }
        EventBus.getDefault().post(info);
    }
}
