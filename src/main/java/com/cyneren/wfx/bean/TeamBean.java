/*
 * Holds a team entry's ids, group name, avatar, statuses and update time as strings, read through
 * getters. sortLetters is the only field that also has a setter.
 */
package com.cyneren.wfx.bean;

public class TeamBean {
    public String id;
    public String team_id;
    public String group_name;
    public String group_avatar;
    public String status;
    public String my_status;
    public String updated_at;
    /**
     * Filled through setSortLetters; parsing leaves it null unless the data carries it.
     */
    public String sortLetters;

    public String getId() {
        return id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }

    public String getStatus() {
        return status;
    }

    public String getMy_status() {
        return my_status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
