package com.cyneren.wfx.module.view.widget;

import android.view.View;
import android.widget.TextView;

/**
 * What a scroll-linked title bar needs: the scroll offset t, the dp band minVal..maxVal over which
 * the bar fades in, the views and colours. With isDefault the bar uses its default background,
 * otherwise red, green and blue.
 */
public class OnScrollToAlphaHelper {

    public static class OnScrollToAlphaParam {
        public int t;
        public int minVal;
        public int maxVal;
        public View titleView;
        public TextView titleTextView;
        public int defaultTextColor;
        public int finalTextColor;
        public boolean isDefault = true;
        public int red;
        public int green;
        public int blue;
    }
}
