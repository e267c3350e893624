/*
 * Builds each team row from mList, which SearchBaseAdapter holds. It reuses the given row when
 * there is one and sets the avatar URL and team name through the entity's getters.
 */
package com.cyneren.wfx.module.find.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.GlobalSearch;

/**
 * Team rows of the global search: avatar and team name.
 */
public class SearchTeamAdapter extends SearchBaseAdapter<GlobalSearch.TeamEntity.TeamArrEntity> {

    public SearchTeamAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates item_avatar_name. A reused row is bound again in place,
        // so every field has to be set for every position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_avatar_name, parent, false);
        }
        GlobalSearch.TeamEntity.TeamArrEntity team = mList.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.iv_avatar)).setImageURI(team.getTeam_avatar());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(team.getTeam_name());
        return convertView;
    }
}
