/*
 * An edit text that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties itself when that icon area is tapped. The constructor, the text watcher
 * and focus changes all recompute the icon's visibility through updateClearButton.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text.
 */
public class LeeToolsClearEditText extends EditText {

    private Drawable clearDrawable;

    public LeeToolsClearEditText(Context context) {
        this(context, null);
    }

    public LeeToolsClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LeeToolsClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bounds must be set explicitly because setCompoundDrawables draws the drawable at the
        // bounds it already has; here they are a 20dp square.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        // Keeps whatever left, top and bottom drawables are set and replaces only the right one,
        // at index 2.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts as a clear tap when the finger lifts with the icon shown and x falls within the
        // icon's width to the left of the right padding. For example, width 300, padding 10 and
        // icon 40 give x >= 250.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
