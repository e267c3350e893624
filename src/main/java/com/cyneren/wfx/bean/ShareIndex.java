/*
 * Describes a share: who owns it, where it comes from, what is shared and on which platform. It is
 * built either field by field through the setters or in one step by obatinTeamPostIndex for a team
 * post.
 */
package com.cyneren.wfx.bean;

import android.text.TextUtils;

import com.shopex.comm.PreferenceUtil;

public class ShareIndex {
    private String owner_type;
    private String owner_id;
    private String from_type;
    private String from_id;
    private String f_type;
    private String f_id;
    private String platform;

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getF_type() {
        return f_type;
    }

    public void setF_type(String f_type) {
        this.f_type = f_type;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOwner_type() {
        return owner_type;
    }

    public void setOwner_type(String owner_type) {
        this.owner_type = owner_type;
    }

    /**
     * The owner is the current shop id from PreferenceUtil, the source is the team and the target
     * is the post id; platform is left unset, and p.posts must be non-null.
     */
    public static ShareIndex obatinTeamPostIndex(PostBean p){
        String team_id = "";
        if(p.group != null){
            team_id = p.group.id;
        }

        // The group id wins; when there is no group or its id is null or empty, the post's own
        // team_id is used, so group id "7" beats team_id "9", and a missing group gives "9".
        if(TextUtils.isEmpty(team_id)) {
            team_id = p.posts.team_id;
        }
        ShareIndex index = new ShareIndex();
        index.setOwner_id(PreferenceUtil.getInstance().getShopId());
        index.setOwner_type("bshop");
        index.setFrom_type("team");
        // Both sources can be null, so null is stored as an empty string.
        index.setFrom_id(team_id == null?"":team_id);
        index.setF_type("team_post");
        index.setF_id(p.posts.id);
        return index;
    }
}
