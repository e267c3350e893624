// Stand-in for DialogPlus's ViewHolder: content given as a view or as a layout to inflate.
package com.orhanobut.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder implements Holder {
    private View mContentView;
    private final int mLayoutId;

    public ViewHolder(View contentView) {
        mContentView = contentView;
        mLayoutId = 0;
    }

    public ViewHolder(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public View getInflatedView(LayoutInflater inflater, ViewGroup parent) {
        if (mContentView == null) {
            mContentView = inflater.inflate(mLayoutId, parent, false);
        }
        return mContentView;
    }
}
