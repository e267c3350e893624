/*
 * Draws one horizontal line per page of an attached ViewPager, colouring the current page's line
 * with the selected paint, and relays page-change callbacks to an optional listener. setViewPager
 * registers this view on the pager and reads the pager's current item. onPageSelected and
 * setCurrentItem update currentPage and trigger a redraw. Nothing is drawn until a pager whose
 * adapter holds pages is attached.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One short line per page of a ViewPager, the current one in the selected colour. Page changes are
 * passed on to the listener set here.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line length and gap in pixels, fixed at 12dp and 4dp at construction.
     */
    private final float lineWidth;
    private final float gapWidth;
    private boolean centered;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        unselectedPaint.setStrokeWidth(2 * density);
        selectedPaint.setStrokeWidth(2 * density);
        unselectedPaint.setColor(0xFFBBBBBB);
        selectedPaint.setColor(0xFFFF5236);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedPaint.setColor(color);
        invalidate();
    }

    /**
     * Unregisters from the previous pager first, so one indicator never receives callbacks from
     * two pagers.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a pager to be attached. currentPage is set here directly, not only through
     * onPageSelected.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The page count is read from the adapter on every draw.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        if (count == 0) return;
        float left = getPaddingLeft();
        if (centered) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Centering shifts the first line by half the spare width. At density 1 with 3 pages,
            // the lines take 3*12+2*4=44px, so in 100px of content left grows by 28.
            left += (width - count * lineWidth - (count - 1) * gapWidth) / 2f;
        }
        // Lines are drawn at the vertical middle of the view.
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    /**
     * Only forwarded. Scrolling does not move the highlighted line, which changes only once a page
     * is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
