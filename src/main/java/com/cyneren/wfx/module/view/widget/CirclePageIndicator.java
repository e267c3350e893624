/*
 * Draws one dot per adapter page of the attached ViewPager, with a filled dot over the current
 * one. Without snap each scroll moves the filled dot by the scroll fraction; with snap only page
 * selection moves it. Dots are three radii apart, starting at the left padding or centred in the
 * padded width.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean centered;
    private boolean snap;
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x66FFFFFF);
        fillPaint.setColor(0xFFFFFFFF);
        // The stroke width stays at Paint's default of 0 until setStrokeWidth is called, and
        // onDraw draws outlines only when it is above 0.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /** With snap the filled dot moves only when a page is selected, not while scrolling. */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks from the previous pager so it no longer moves this indicator. The new pager must
        // not be null, since it is registered with directly.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no pager, no adapter or an empty adapter.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0) return;
        float spacing = radius * 3;
        float left = getPaddingLeft() + radius;
        if (centered) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Shifts the first centre so the row's total width sits in the middle; that width is
            // spacing times (count - 1) plus one diameter. Example: radius 6, count 3 and width
            // 100 give 100 - 36 - 12 = 52, half of which is 26, so the first centre is at padding
            // + 32.
            left += (width - spacing * (count - 1) - radius * 2) / 2f;
        }
        float cy = getHeight() / 2f;
        boolean drawStroke = strokePaint.getStrokeWidth() > 0;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, radius, pagePaint);
            if (drawStroke) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
        // Without snap the fill slides between dots: currentPage 1 with offset 0.5 puts it halfway
        // between the second and third dots.
        float fillX = left + (snap ? currentPage : currentPage + pageOffset) * spacing;
        canvas.drawCircle(fillX, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With snap, scroll events are ignored and only onPageSelected moves the fill.
        if (snap) return;
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
