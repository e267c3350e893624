/*
 * Holds a team member record filled from the member list and member detail responses, with setters
 * that return this so calls can be chained. Role flags are 0/1 ints, and isManager and
 * isManagerOrOwner count a role only when its flag is exactly 1. setInfoFromMemberTeamRelation
 * copies identity, roles, ban state and creation time from a relation's nested member, and
 * getGenderAsStr turns the gender code into display text. The selected flag is client-side
 * selection state that fastjson neither writes nor reads.
 */
package com.cyneren.wfx.bean.TeamMember;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.bean.TeamInfo.OwnerUserInfo;
import com.cyneren.wfx.bean.TeamInfo.Team;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;

import java.io.Serializable;

/**
 * 查看团队成员中的成员列表
 */

public class TeamMember extends MemberBase implements Serializable {
    /**
     * Values naming the period a member list is sorted over.
     */
    public static final String SORT_TYPE_TOTAL = "total";//总数
    public static final String SORT_TYPE_MONTH = "month";//某个月
    public static final String SORT_TYPE_DAY = "day";//某一天，靠日期判断是哪个时间。
    /*
     /v2/team/member/list 输出的字段是关于列表的。
     但在详情team/member/info echo的记录会有几个新字段属性。
    */
    private static final long serialVersionUID = -6376824553615046422L;
    public String member_no;//会员号

    public long created_at;
    public long updated_at;

    public String team_nickname;//team member
    private String team_name;
    public String mobile;


    public String signature;
    public int gender;//性别（1：男 2：女，0：未设置）
    public String location;
    public int is_not_disturb;//免打扰,0：开启，1：关闭
    public String amount;//count 都转成String

    //team member 属性
    public int is_talent;//是否达人标识（0：普通，1：达人）
    public int is_manager;//是否管理员标识（0：普通，1：管理员）
    public int is_owner;//是否创建者标识（0：普通，1：创建者）
    public String status;

    public Team team_info;
    private OwnerUserInfo owner_userinfo;//创建人
    private TeamInfo.Group team_groupinfo;//team 分组

    /**
     * The annotation applies to selected below; excluding it both ways keeps the UI selection out
     * of JSON and stops server data from setting it.
     */
    @JSONField(serialize = false, deserialize = false)//是否选择的标志（区别于status）

    public boolean selected;

    public int getIs_owner() {
        return is_owner;
    }

    /**
     * Setters return this so they can be chained, e.g. new
     * TeamMember().setIs_owner(1).setIs_manager(0).
     */
    public TeamMember setIs_owner(int is_owner) {
        this.is_owner = is_owner;
        return this;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public TeamMember setIs_manager(int is_manager) {
        this.is_manager = is_manager;
        return this;
    }

    public int getIs_talent() {
        return is_talent;
    }

    public TeamMember setIs_talent(int is_talent) {
        this.is_talent = is_talent;
        return this;
    }

    public int getIs_banned() {
        return is_banned;
    }

    public TeamMember setIs_banned(int is_banned) {
        this.is_banned = is_banned;
        return this;
    }

    /**
     * 1 means muted; it is read and written through getIs_banned and setIs_banned and copied by
     * setInfoFromMemberTeamRelation.
     */
    public int is_banned;//是否被禁言标识（0：未禁言，1：禁言）

    public String getMobile() {
        return mobile;
    }

    public TeamMember setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public int getGender() {
        return gender;
    }

    public TeamMember setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public TeamMember setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public TeamMember setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public TeamMember setStatus(String status) {
        this.status = status;
        return this;
    }

    public boolean isManager() {
        return is_manager == 1;
    }

    /**
     * Any value other than 1 counts as no role, so is_owner 2 with is_manager 0 returns false.
     */
    public boolean isManagerOrOwner() {
        if (is_owner == 1 || is_manager == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overrides the MemberBase accessor so the name is kept in this class's private team_name
     * field.
     */
    @Override
    public String getTeam_name() {
        return team_name;
    }

    @Override
    public TeamMember setTeam_name(String team_name) {
        this.team_name = team_name;
        return this;

    }

    public long getCreated_at() {
        return created_at;
    }

    public TeamMember setCreated_at(long created_at) {
        this.created_at = created_at;
        return this;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public TeamMember setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
        return this;
    }

    public String getTeam_nickname() {
        return team_nickname;
    }

    public TeamMember setTeam_nickname(String team_nickname) {
        this.team_nickname = team_nickname;
        return this;
    }

    public TeamInfo.Group getTeam_groupinfo() {
        return team_groupinfo;
    }

    public TeamMember setTeam_groupinfo(TeamInfo.Group team_groupinfo) {
        this.team_groupinfo = team_groupinfo;
        return this;
    }

    /////////////////处理后的字段
    public String getGenderAsStr() {
        if (gender == 0) {
            return "未设置";
        } else if (gender == 1) {
            return "男";
        } else if (gender == 2) {
            return "女";
        }
        return null;
    }
    //---------------------------

    public void setInfoFromMemberTeamRelation(MemberTeamRelation mtr) {
        if (mtr == null) {
            return;
        }
        if (mtr.tm != null) {
            // id is inherited from MemberBase.
            id = mtr.tm.id;

            is_manager = mtr.tm.is_manager;
            is_banned = mtr.tm.is_banned;
            is_owner = mtr.tm.is_owner;

            created_at = mtr.tm.created_at;
        }

    }

    public OwnerUserInfo getOwner_userinfo() {
        return owner_userinfo;
    }

    public TeamMember setOwner_userinfo(OwnerUserInfo owner_userinfo) {
        this.owner_userinfo = owner_userinfo;
        return this;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
