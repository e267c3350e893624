/*
 * Holds one member avatar string.
 */
package com.cyneren.wfx.bean.TeamMember;

public class TeamMemberAvatar {
    public String avatar;
}
