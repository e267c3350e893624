/*
 * Holds one achievement entry as a title and content text pair.
 */
package com.cyneren.wfx.bean;

public class AchievementBean {
    public String title;
    public String content;
}
