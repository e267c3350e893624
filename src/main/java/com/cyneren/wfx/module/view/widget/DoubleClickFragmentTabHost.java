/*
 * Intercepts setCurrentTab to notify a listener when the requested index is already the current
 * tab, then lets FragmentTabHost switch as usual.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * A FragmentTabHost that reports a tap on the tab already shown, e.g. to refresh it on a double
 * tap.
 */
public class DoubleClickFragmentTabHost extends FragmentTabHost {

    public interface OnCurrentTabClickListener {
        void onCurrentTabClick(int index);
    }

    private OnCurrentTabClickListener onCurrentTabClickListener;

    public DoubleClickFragmentTabHost(Context context) {
        super(context);
    }

    public DoubleClickFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCurrentTabClickListener(OnCurrentTabClickListener listener) {
        this.onCurrentTabClickListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        // The check runs before super.setCurrentTab because afterwards getCurrentTab would already
        // report the new index, and every call would look like a repeat tap.
        if (index == getCurrentTab() && onCurrentTabClickListener != null) {
            onCurrentTabClickListener.onCurrentTabClick(index);
        }
        super.setCurrentTab(index);
    }
}
