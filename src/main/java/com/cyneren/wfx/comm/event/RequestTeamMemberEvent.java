/*
 * Event carrying one TeamMember in a public field set at construction.
 */
package com.cyneren.wfx.comm.event;

import com.cyneren.wfx.bean.TeamMember.TeamMember;

public class RequestTeamMemberEvent {
    public TeamMember teamMember;

    public RequestTeamMemberEvent(TeamMember teamMember) {
        this.teamMember = teamMember;
    }
}
