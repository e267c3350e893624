/*
 * Holds a single user_id string.
 */
package com.cyneren.wfx.bean;

public class YZH {
    public String user_id;
}
