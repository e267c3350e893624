/*
 * Holds another user's display name and avatar, read through two getters.
 */
package com.cyneren.wfx.bean.chat;

public class TargetUserInfoEntity {
    public String name;
    public String avatar;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
