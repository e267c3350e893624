/*
 * Wraps a SwipeMenuListView in the pull-to-refresh base. The base calls createRefreshableView to
 * build the inner list, and setAdapter and setOnItemClickListener forward straight to that list,
 * so callers never need getRefreshableView for these two.
 */
package com.cyneren.wfx.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import swipelistview.SwipeMenuListView;

/**
 * Pull-to-refresh around a list whose rows swipe open a menu.
 */
public class SwipePullToRefreshListView extends PullToRefreshBase<SwipeMenuListView> {

    public SwipePullToRefreshListView(Context context) {
        super(context);
    }

    public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes set on this view reach only the wrapper, not
        // the inner list.
        return new SwipeMenuListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
