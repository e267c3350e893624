/*
 * Reports when the soft keyboard goes away, judging its state from the height this layout is
 * measured at and from a Back key seen before the input method. Only hiding is reported; when the
 * keyboard appears, only the internal flag changes.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class SoftKeyboardLayout extends RelativeLayout {
    private SoftKeyboardVisibilityChangeListener listener;
    /**
     * The largest height ever measured. It only grows, and it stands for the layout's height
     * without a keyboard.
     */
    private float layoutMaxH = 0;
    private static final float DETECT_ON_SIZE_PERCENT = 0.8f; // 80%
    private boolean isKeyboardShown = false;

    public SoftKeyboardLayout(Context context) {
        super(context);
    }

    public SoftKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SoftKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fires on every Back release even if no keyboard was detected, and leaves isKeyboardShown
     * unchanged.
     */
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((event.getAction() == KeyEvent.ACTION_UP) && (listener != null)) {
                listener.onSoftKeyboardHide();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public SoftKeyboardVisibilityChangeListener getListener() {
        return listener;
    }

    public SoftKeyboardLayout setListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (measuredHeight > layoutMaxH) {
            layoutMaxH = measuredHeight;
        }

        // Skips the ratio until a non-zero height has been seen. With a maximum of 1800, a height
        // of 1000 gives 0.56 and marks the keyboard shown. Returning to 1800 gives 1.0, which
        // clears the flag and calls onSoftKeyboardHide once.
        if (layoutMaxH !=0 ){
            // 所占比例
            float proportion = measuredHeight / layoutMaxH;
            if (!isKeyboardShown && proportion <= DETECT_ON_SIZE_PERCENT) {
                isKeyboardShown = true;
            } else if (isKeyboardShown && proportion > DETECT_ON_SIZE_PERCENT) {
                isKeyboardShown = false;
                if (listener != null) {
                    listener.onSoftKeyboardHide();
                }
            }
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardHide();
    }
}
