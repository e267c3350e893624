/*
 * Wraps a member's team record, a verification record and an invitation, and answers role checks
 * from the team record alone; a missing team record means no role.
 */
package com.cyneren.wfx.bean.TeamMember;

import java.io.Serializable;

//Team Relation
public class MemberTeamRelation implements Serializable {
    private static final long serialVersionUID = -3896329272819162436L;
    public TeamMember tm;
    public MemberVerify tml;
    public Invite invite;

    public static final String APPROVE = "approve";//同意
    public static final String REFUSE = "refuse";//拒绝
    public static final String APPLY = "apply";//等待审核

    //---------data的处理结果字段
    public boolean isManagerOrOwner(){
        if(tm == null){
            return false;
        }
        return tm.is_manager == 1 || tm.is_owner == 1;
    }

    public boolean isOwner(){
        if(tm == null){
            return false;
        }
        return tm.is_owner == 1;
    }

    public static class Invite implements Serializable{
        private static final long serialVersionUID = -1221919570108838056L;
        /**
         * Known value for Invite.status.
         */
        public final static String WAIT = "wait";
        public String id;
        public String status;
        public String team_id;
        public String master_passport_id;
        public String master_b_id;
        public String slave_passport_id;
        public String slave_b_id;
        /**
         * These timestamps are ints, unlike the long created_at in TeamMember.
         */
        public int created_at;//创建时间戳
        public int updated_at;//更新时间戳
        public int agreed_at;//同意时间戳

    }

}
