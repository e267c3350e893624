/*
 * Holds the parsed data of a profile notification: the group and team ids, the source user, the
 * new team nickname and an update time stored as a long.
 */
package com.cyneren.wfx.bean.chat;

public class ProfileNotificationBean {
    public String group_id;
    public String team_id;
    public String sourceUserId;
    public String team_nickName;
    public long updated_at;

    public String getGroup_id() {
        return group_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTeam_nickName() {
        return team_nickName;
    }

    public long getUpdated_at() {
        return updated_at;
    }
}
