/*
 * Binds each EntEntHome.Features item to a grid cell, reused or newly inflated: the icon URL goes
 * into a drawee view and the label into a text view.
 */
package com.cyneren.wfx.module.enterprise.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * Grid of home features: each cell shows the feature's icon and label.
 */
public class HomePageGridViewAdapter extends ArrayListAdapter<EntHome.Features> {

    public HomePageGridViewAdapter(Activity context, List<EntHome.Features> features) {
        super(context, features);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when the grid passes none back. Views are looked up again on
        // every call because no holder is kept.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_feature_grid, parent, false);
        }
        EntHome.Features features = getItem(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.iv_feature_icon)).setImageURI(features.img);
        ((TextView) convertView.findViewById(R.id.tv_feature_label)).setText(features.label);
        return convertView;
    }
}
