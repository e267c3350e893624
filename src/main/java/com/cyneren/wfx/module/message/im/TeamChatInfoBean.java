/*
 * Carries what a team chat page needs in one Serializable object, built by getInstance from the
 * chat user, the team and the viewer's member record. Owner, manager and banned state are all
 * derived from that member record; the extended chat data and both ban flags can be changed later
 * through setters.
 */
package com.cyneren.wfx.module.message.im;

import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.chat.ChatExendedBean;
import com.cyneren.wfx.bean.chat.ChatUserInfo;

import java.io.Serializable;

import io.rong.imlib.model.Conversation;

/**
 * What a team chat page needs: the group conversation, the team and the viewer's member record.
 */
public class TeamChatInfoBean implements Serializable {
    private String mTargetId;
    private String currentAvatar;
    private String team_id;
    private String team_name;
    private String team_type;
    private String group_desc;
    private TeamMember teamMember;
    private Conversation.ConversationType mConversationType;
    private ChatExendedBean chatExendedBean;
    private boolean teamBanned;
    private boolean banned;

    /**
     * A null userInfo leaves the target id and avatar null; chatExendedBean is never set here and
     * stays null until setChatExendedBean.
     */
    public static TeamChatInfoBean getInstance(ChatUserInfo userInfo, String team_type, String team_id,
                                               TeamMember teamMember, String group_desc, boolean teamBanned,
                                               Conversation.ConversationType conversationType, String team_name) {
        TeamChatInfoBean bean = new TeamChatInfoBean();
        if (userInfo != null) {
            bean.mTargetId = userInfo.getId();
            bean.currentAvatar = userInfo.getPortraitUri();
        }
        bean.team_type = team_type;
        bean.team_id = team_id;
        bean.teamMember = teamMember;
        bean.group_desc = group_desc;
        bean.teamBanned = teamBanned;
        // Taken once from the member record (is_banned equal to 1); later changes only arrive
        // through setBanned.
        bean.banned = teamMember != null && teamMember.getIs_banned() == 1;
        bean.mConversationType = conversationType;
        bean.team_name = team_name;
        return bean;
    }

    public String getmTargetId() {
        return mTargetId;
    }

    public String getCurrentAvatar() {
        return currentAvatar;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_type() {
        return team_type;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public TeamMember getTeamMember() {
        return teamMember;
    }

    public Conversation.ConversationType getmConversationType() {
        return mConversationType;
    }

    public ChatExendedBean getChatExendedBean() {
        return chatExendedBean;
    }

    public void setChatExendedBean(ChatExendedBean chatExendedBean) {
        this.chatExendedBean = chatExendedBean;
    }

    /**
     * False without a member record; otherwise only is_owner equal to 1 counts.
     */
    public boolean isOwner() {
        return teamMember != null && teamMember.getIs_owner() == 1;
    }

    /**
     * Delegates to TeamMember.isManagerOrOwner, and is false without a member record.
     */
    public boolean isManger() {
        return teamMember != null && teamMember.isManagerOrOwner();
    }

    public boolean isTeamBanned() {
        return teamBanned;
    }

    public void setTeamBanned(boolean teamBanned) {
        this.teamBanned = teamBanned;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }
}
