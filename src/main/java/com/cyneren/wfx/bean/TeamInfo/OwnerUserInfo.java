/*
 * Holds the owner's nickname; it is serializable.
 */
package com.cyneren.wfx.bean.TeamInfo;

import java.io.Serializable;

public class OwnerUserInfo implements Serializable {
    public String nickname;

    public String getNickname() {
        return nickname;
    }
}
