/*
 * Holds a team's profile: name, avatar, background, description, announcement, owner, type, status
 * and apply type, plus a member count and three int flags for chat and invite codes.
 */
package com.cyneren.wfx.bean.TeamInfo;

import java.io.Serializable;

public class Team implements Serializable {
    public String id;
    public String team_name;
    public String team_avatar;
    public String team_background;
    public String team_description;
    public String team_announcement;
    public String owner_b_id;
    public String type;
    public String status;
    public String apply_type;
    public int members_num;
    public int chat_allowed;
    public int chat_opened;
    public int invitecode_allowed;
}
