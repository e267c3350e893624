/*
 * Carries one string field, b_status, and has no methods.
 */
package com.cyneren.wfx.bean.dynamic;

public class Follow {
    public String b_status;
}
