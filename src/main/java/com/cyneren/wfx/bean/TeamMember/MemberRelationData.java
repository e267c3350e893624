/*
 * Holds a relation status together with the other user's member record.
 */
package com.cyneren.wfx.bean.TeamMember;

public class MemberRelationData {
    public String rel_status;
    public TeamMember to_userinfo;
}
