/*
 * Holds a chat member's id, name and portrait url, plus owner, add, more and remove flags, and
 * converts itself to a RongIM UserInfo.
 */
package com.cyneren.wfx.bean.chat;

import com.cyneren.wfx.comm.Utils;

import java.io.Serializable;

import io.rong.imlib.model.UserInfo;

public class ChatUserInfo implements Serializable {
    public String id;
    public String name;
    public String portraitUri;
    public boolean isOwner;
    /**
     * isOwner has only a setter, and isMore and isRemove have only getters, so those two stay
     * false unless their public fields are set directly or by deserialization.
     */
    public boolean isAdd;
    public boolean isMore;
    public boolean isRemove;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isMore() {
        return isMore;
    }

    public boolean isRemove() {
        return isRemove;
    }

    /**
     * Builds a new UserInfo on each call, turning portraitUri into a Uri with Utils.parseStr2Uri;
     * none of the flags are carried over.
     */
    public UserInfo parseToUserInfo() {
        return new UserInfo(id, name, Utils.parseStr2Uri(portraitUri));
    }
}
