/*
 * Holds one join request: the applicant's profile, the reason given and the apply status; it is
 * serializable.
 */
package com.cyneren.wfx.bean.TeamMember;

import java.io.Serializable;

public class MemberVerify implements Serializable {
    public String id;
    public String nickname;
    public String avatar;
    public String signature;
    public String location;
    public String apply_reason;
    public String apply_status;
}
