/*
 * Links from_b_id to to_b_id and to_passport_id, with the target's user info, sort data
 * (sortLetters and second_sort), an unread count, and flags for group and official-account
 * entries. getFriendName hands to_userinfo and a Context to UserLogic.getName, so the display name
 * comes from that helper rather than from a stored field.
 */
package com.cyneren.wfx.bean.friend;

import android.content.Context;

import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.logic.UserLogic;

public class ContactBean {
    public String account_type;
    public String from_b_id;
    public String to_b_id;
    public String to_passport_id;
    public HttpUserInfoBean to_userinfo;
    /**
     * Sort key text set with setSortLetters; second_sort is a further int key.
     */
    public String sortLetters;
    public int second_sort;
    public long unreadCount;
    public boolean group;
    public boolean officialAccount;

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getFrom_b_id() {
        return from_b_id;
    }

    public String getTo_b_id() {
        return to_b_id;
    }

    public String getTo_passport_id() {
        return to_passport_id;
    }

    public HttpUserInfoBean getTo_userinfo() {
        return to_userinfo;
    }

    public void setTo_userinfo(HttpUserInfoBean to_userinfo) {
        this.to_userinfo = to_userinfo;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setSecond_sort(int second_sort) {
        this.second_sort = second_sort;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setOfficialAccount(boolean officialAccount) {
        this.officialAccount = officialAccount;
    }

    /**
     * Passes to_userinfo as it stands, possibly null, to UserLogic.getName; that method decides
     * what happens on null.
     */
    public String getFriendName(Context context) {
        return UserLogic.getName(to_userinfo, context);
    }
}
