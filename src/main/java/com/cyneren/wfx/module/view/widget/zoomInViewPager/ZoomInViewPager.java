/*
 * Adds no behaviour: both constructors only pass their arguments to ViewPager, so it behaves as a
 * plain ViewPager.
 */
package com.cyneren.wfx.module.view.widget.zoomInViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the shop banner styles.
 */
public class ZoomInViewPager extends ViewPager {

    public ZoomInViewPager(Context context) {
        super(context);
    }

    public ZoomInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
