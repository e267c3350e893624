/*
 * Two strings, an action type and its parameter, with no methods.
 */
package com.cyneren.wfx.bean.login;

public class AdsClickActionBean {
    public String action_type;
    public String action_param;
}
