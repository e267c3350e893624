/*
 * Holds a member count together with one list of team members.
 */
package com.cyneren.wfx.bean.TeamMember;

import java.util.List;

public class TeamMemberData {
    public int count;
    public List<TeamMember> tm_arr;
}
