package com.cyneren.wfx.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyneren.wfx.bean.TeamMember.TeamMember;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Team members seen in this run of the app, by team id and user (b_id); kept in memory only. */
public class TempTeamMemberInfoCacheWarp {
    private static final Map<String, TeamMember> members = new ConcurrentHashMap<>();

    /** Keeps the member under its team and user id; one without either is not kept. */
    public static void addTeamMemberToMember(Context context, TeamMember member) {
        if (member == null || member.team_info == null || TextUtils.isEmpty(member.team_info.id)
                || TextUtils.isEmpty(member.b_id)) {
            return;
        }
        members.put(key(member.team_info.id, member.b_id), member);
    }

    /** checkTeam false finds the user's member record in any team. */
    public static TeamMember findTeamMember(Context context, String teamId, String userId, boolean checkTeam) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (checkTeam) {
            return TextUtils.isEmpty(teamId) ? null : members.get(key(teamId, userId));
        }
        for (TeamMember member : members.values()) {
            if (userId.equals(member.b_id)) {
                return member;
            }
        }
        return null;
    }

    private static String key(String teamId, String userId) {
        return teamId + "/" + userId;
    }
}
