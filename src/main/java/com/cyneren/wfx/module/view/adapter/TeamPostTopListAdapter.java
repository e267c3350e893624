package com.cyneren.wfx.module.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamPostTopList;

/**
 * Posts pinned to the top of a team: a "置顶" mark and the post's title, or its text when it has
 * no title.
 */
public class TeamPostTopListAdapter extends ArrayListAdapter<TeamPostTopList> {

    public TeamPostTopListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_post_top, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(mList.get(position).fetchTitleOrContent());
        return convertView;
    }
}
