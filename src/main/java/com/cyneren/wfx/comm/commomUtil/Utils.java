/*
 * Small UI helpers: dp-to-pixel rounding, hiding the soft keyboard, a debounce clock shared by all
 * callers, and short toasts.
 */
package com.cyneren.wfx.comm.commomUtil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Utils {
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    /**
     * Static, so one timestamp serves every screen. It starts at 0, so the first call returns
     * false.
     */
    private static long lastClickTime;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 1.5 dp at density 3 gives 4.5 +
        // 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view still has a window token when nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when called again within 500 ms of the last call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        // The timestamp is updated even on a fast click, so taps 400 ms apart keep returning true.
        lastClickTime = now;
        return fast;
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
