/*
 * Binds each team of the list to a row that shows the group avatar and the group name.
 */
package com.cyneren.wfx.module.view.adapter.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * Group chat rows: group avatar and group name.
 */
public class TeamAdapter extends ArrayListAdapter<TeamBean> {

    public TeamAdapter(List<TeamBean> teams, Activity context) {
        super(context, teams);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is inflated only when no recycled view is offered; reused rows are simply
            // refilled with this position's team.
            convertView = mInflater.inflate(R.layout.item_avatar_name, parent, false);
        }
        TeamBean team = mList.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.iv_avatar)).setImageURI(team.getGroup_avatar());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(team.getGroup_name());
        return convertView;
    }
}
