/*
 * Holds two lists of join requests, tm_arr and tml_arr.
 */
package com.cyneren.wfx.bean.TeamMember;

import java.util.List;

public class MemberVerifyData {
    public List<MemberVerify> tm_arr;
    public List<MemberVerify> tml_arr;
}
