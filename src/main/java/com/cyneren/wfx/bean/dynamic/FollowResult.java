/*
 * Wraps a single Follow, whose one field is the b_status string.
 */
package com.cyneren.wfx.bean.dynamic;

public class FollowResult {
    public Follow follow;
}
