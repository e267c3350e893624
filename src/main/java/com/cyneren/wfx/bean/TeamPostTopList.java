package com.cyneren.wfx.bean;

import android.text.TextUtils;

/**
 * A post pinned to the top of a team; posts_id names it.
 */
public class TeamPostTopList extends PostBean.Posts {
    public String posts_id;

    public String fetchTitleOrContent() {
        return TextUtils.isEmpty(title) ? content : title;
    }
}
