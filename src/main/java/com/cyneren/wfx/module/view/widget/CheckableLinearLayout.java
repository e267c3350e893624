/*
 * Lets a whole row act as Checkable, as list views with choice modes expect. It does this by
 * forwarding setChecked, isChecked and toggle to the first CompoundButton found among its direct
 * children after inflation. Without such a child every call does nothing and isChecked returns
 * false.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row whose checked state is that of its first CompoundButton child (activity_select_coupon).
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private CompoundButton button;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and the loop stops at the first match because button
        // is then non-null.
        for (int i = 0; i < getChildCount() && button == null; i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                button = (CompoundButton) child;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (button != null) {
            button.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return button != null && button.isChecked();
    }

    @Override
    public void toggle() {
        if (button != null) {
            button.toggle();
        }
    }
}
