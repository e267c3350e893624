/*
 * Reads the JSON extra of a contact notification into an ApplyInfo and tells which operation it
 * carries. valueOf never returns null, and the operation and team id can be overwritten afterwards
 * through their setters. Each is-check compares opration with one fixed string, with the constant
 * on the left of equals, so a null opration makes every check return false instead of throwing.
 */
package com.cyneren.wfx.bean.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The extra of a contact notification; the operation comes from the notification itself.
 */
public class ApplyInfo {
    /**
     * Matching against these values is exact and case-sensitive.
     */
    public static final String GROUP_APPLY = "GroupApply";
    public static final String GROUP_APPROVE = "GroupApprove";
    public static final String GROUP_REFUSE = "GroupRefuse";
    public static final String GROUP_INVITE = "GroupInvite";
    public static final String GROUP_AGREE = "GroupAgree";
    public static final String FRIEND_INVITE = "Request";
    public static final String FRIEND_APPROVE = "AcceptResponse";
    public static final String FRIEND_REFUSE = "RejectResponse";

    /**
     * fastjson maps a public field by its name, so the JSON key must also be spelled opration.
     */
    public String opration;
    public String teamid;
    public SourceUserInfoEntity sourceUserInfo;
    public TargetUserInfoEntity targetUserInfo;

    /**
     * A null or empty extra, or JSON that parses to null, gives a new ApplyInfo with every field
     * null; errors raised by fastjson while parsing are not caught.
     */
    public static ApplyInfo valueOf(String extra) {
        ApplyInfo info = null;
        if (!TextUtils.isEmpty(extra)) {
            info = JSON.parseObject(extra, ApplyInfo.class);
        }
        return info == null ? new ApplyInfo() : info;
    }

    public void setOpration(String opration) {
        this.opration = opration;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public SourceUserInfoEntity getSourceUserInfo() {
        return sourceUserInfo;
    }

    public TargetUserInfoEntity getTargetUserInfo() {
        return targetUserInfo;
    }

    public boolean isGroupApply() {
        return GROUP_APPLY.equals(opration);
    }

    public boolean isGroupApprove() {
        return GROUP_APPROVE.equals(opration);
    }

    public boolean isGroupRefuse() {
        return GROUP_REFUSE.equals(opration);
    }

    public boolean isGroupInvite() {
        return GROUP_INVITE.equals(opration);
    }

    public boolean isGroupAgree() {
        return GROUP_AGREE.equals(opration);
    }

    public boolean isFriendInvite() {
        return FRIEND_INVITE.equals(opration);
    }

    public boolean isFriendApprove() {
        return FRIEND_APPROVE.equals(opration);
    }

    public boolean isFriendRefuse() {
        return FRIEND_REFUSE.equals(opration);
    }

    /**
     * True for Request, AcceptResponse or RejectResponse; every group operation and a null
     * opration give false.
     */
    public boolean isFriendApplyMessage() {
        return isFriendInvite() || isFriendApprove() || isFriendRefuse();
    }

    /**
     * Only the source user's name is held here.
     */
    public static class SourceUserInfoEntity {
        public String name;

        public String getName() {
            return name;
        }
    }
}
