/*
 * Wraps the user info returned in the userinfo field.
 */
package com.cyneren.wfx.bean;

import com.cyneren.wfx.bean.my.HttpUserInfoBean;

public class MyUserInfoBean {
    public HttpUserInfoBean userinfo;

    public HttpUserInfoBean getUserinfo() {
        return userinfo;
    }
}
