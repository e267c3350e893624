/*
 * A user profile with b_id, nickname, truename, avatar, an int gender and long birthday and
 * updated_at. Every field has a getter. Only nickname and avatar have setters, so the other fields
 * change only through the public fields.
 */
package com.cyneren.wfx.bean.my;

public class HttpUserInfoBean {
    public String b_id;
    public String nickname;
    public String truename;
    public String avatar;
    public int gender;
    public long birthday;
    public long updated_at;

    public String getB_id() {
        return b_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public long getUpdated_at() {
        return updated_at;
    }
}
