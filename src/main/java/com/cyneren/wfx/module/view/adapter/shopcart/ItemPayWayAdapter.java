/*
 * Backs a list or spinner with the given strings. Each row inflates item_text_option only when no
 * recycled row is passed in, then writes the string at its position into tv_option_name. Positions
 * also serve as item ids.
 */
package com.cyneren.wfx.module.view.adapter.shopcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.wfx.R;

import java.util.List;

/**
 * One row per ordering way, showing its name.
 */
public class ItemPayWayAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;

    public ItemPayWayAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView keeps its inflated layout, so only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_option, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_option_name)).setText(items.get(position));
        return convertView;
    }
}
