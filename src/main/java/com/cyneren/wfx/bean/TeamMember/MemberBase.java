/*
 * Base for serializable member records holding ids, nickname and avatar; each subclass decides
 * where the team name is kept through getTeam_name and setTeam_name.
 */
package com.cyneren.wfx.bean.TeamMember;

import java.io.Serializable;

public abstract class MemberBase implements Serializable {
    public String id;
    public String b_id;
    public String passport_id;
    public String nickname;
    public String avatar;

    public String getB_id() {
        return b_id;
    }

    public String getPassport_id() {
        return passport_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public abstract String getTeam_name();

    /**
     * Returns a MemberBase so calls can be chained.
     */
    public abstract MemberBase setTeam_name(String team_name);
}
