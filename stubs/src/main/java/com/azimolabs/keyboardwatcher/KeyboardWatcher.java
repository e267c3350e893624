// Stand-in for KeyboardWatcher: tells when the soft keyboard opens or closes, from the activity's visible frame.
package com.azimolabs.keyboardwatcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    private final View mRootView;
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private OnKeyboardToggleListener mListener;
    private boolean mKeyboardShown;

    public KeyboardWatcher(Activity activity) {
        mRootView = activity.findViewById(android.R.id.content);
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mRootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        boolean shown = keyboardHeight > screenHeight * 0.15;
        if (shown == mKeyboardShown || mListener == null) {
            return;
        }
        mKeyboardShown = shown;
        if (shown) {
            mListener.onKeyboardShown(keyboardHeight);
        } else {
            mListener.onKeyboardClosed();
        }
    }

    public void setListener(OnKeyboardToggleListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }
}
