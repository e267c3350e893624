/*
 * Filters a member list into a new list in the same order and leaves the input unchanged.
 */
package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.cyneren.wfx.bean.TeamMember.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberLogic {

    /** The members who are in the team: status "success", or no status given. */
    public static List<TeamMember> filterTeamMember(List<TeamMember> members) {
        List<TeamMember> result = new ArrayList<>();
        // A null list gives an empty list, not null. Null entries are dropped, and any non-empty
        // status other than "success" excludes the member.
        if (members == null) {
            return result;
        }
        for (TeamMember member : members) {
            if (member != null && (TextUtils.isEmpty(member.status) || "success".equals(member.status))) {
                result.add(member);
            }
        }
        return result;
    }
}
