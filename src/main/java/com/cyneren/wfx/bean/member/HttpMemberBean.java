/*
 * A member record with a nickname, a real name, a mobile number, a note and a list of
 * HttpAddressBean addresses. Nickname, truename and mobile have both getters and setters. Note and
 * address_arr have only setters, so reads go through the public fields.
 */
package com.cyneren.wfx.bean.member;

import com.cyneren.wfx.bean.address.HttpAddressBean;

import java.util.List;

public class HttpMemberBean {
    public String nickname;
    public String truename;
    public String mobile;
    public String note;
    public List<HttpAddressBean> address_arr;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setAddress_arr(List<HttpAddressBean> address_arr) {
        this.address_arr = address_arr;
    }
}
