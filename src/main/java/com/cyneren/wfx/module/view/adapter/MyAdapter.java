/*
 * Runs the subclass hooks in a fixed order. A fresh row gets getItemRes inflated, then
 * createViewHolder for an empty holder, then bindViewById to fill that holder with the row's
 * views. A recycled row skips those three steps and takes its holder from the tag. setItemValue
 * then runs for every row.
 */
package com.cyneren.wfx.module.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that inflates getItemRes() once per row, keeps the views in a BaseViewHolder and
 * then lets the subclass fill them for each position.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

    /**
     * The list is kept as given, not copied; a null list shows as empty.
     */
    private final List<T> mData;
    private final Context mContext;

    public MyAdapter(List<T> data, Context context) {
        mData = data;
        mContext = context;
    }

    protected abstract int getItemRes();

    protected abstract BaseViewHolder createViewHolder();

    protected abstract void bindViewById(View convertView, BaseViewHolder holder);

    protected abstract void setItemValue(int position, BaseViewHolder holder);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemRes(), parent, false);
            holder = createViewHolder();
            bindViewById(convertView, holder);
            // The tag is how a recycled row finds its holder; without it, the else branch would
            // hand setItemValue a null holder.
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        setItemValue(position, holder);
        return convertView;
    }
}
