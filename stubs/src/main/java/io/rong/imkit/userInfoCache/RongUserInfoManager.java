// Stand-in for RongCloud IMKit's RongUserInfoManager: the in-memory cache of group and group-member info.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();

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
}
