/*
 * An official account's user id, name, avatar, follow status string and an int disable value, each
 * with a getter and none with a setter.
 */
package com.cyneren.wfx.bean.official;

public class OfficialAccountBean {
    public String userId;
    public String account_name;
    public String account_avatar;
    public String follow_status;
    public int disable;

    public String getUserId() {
        return userId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_avatar() {
        return account_avatar;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public int getDisable() {
        return disable;
    }
}
