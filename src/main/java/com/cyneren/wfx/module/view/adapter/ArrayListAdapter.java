package com.cyneren.wfx.module.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T that also keeps the page counter of a paged list. Subclasses bind
 * the rows in getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;
    private int page;

    public ArrayListAdapter(Activity context) {
        this(context, null);
    }

    /**
     * The given list is kept, not copied; with null, addAll creates one.
     */
    public ArrayListAdapter(Activity context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPage() {
        return page;
    }

    public void setPageZero() {
        page = 0;
    }

    public void pagePlusOne() {
        page++;
    }
}
