/*
 * Holds a member's nickname and signature.
 */
package com.cyneren.wfx.bean;

public class MemberInfo {
    public String nickname;
    public String signature;
}
