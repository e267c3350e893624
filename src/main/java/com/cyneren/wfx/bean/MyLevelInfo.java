/*
 * Holds the user's current and next level, the experience to add, an honor and a level label; it
 * is serializable.
 */
package com.cyneren.wfx.bean;

import java.io.Serializable;

public class MyLevelInfo implements Serializable {
    public int level;
    public int next_level;
    public String add_exp;
    public String honor;
    public String level_char;
}
