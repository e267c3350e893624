/*
 * setViewPager moves the internal listener to the new pager and builds one tab per adapter page.
 * From then on that listener keeps TabStrip's selectedPosition and selectionOffset in step with
 * the pager, redraws and scrolls the row, and passes each event on to viewPagerPageChangeListener.
 * TabStrip draws from that shared state, sliding the indicator between the selected tab and the
 * next while a page is dragged. populateTabStrip calls the subclass hooks createTabView,
 * getTabTitleView, createTabLayoutParams and onTabAdded in that order.
 */
package com.cyneren.wfx.module.view.widget.slidetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager titled with the adapter's page titles. Tapping a tab
 * turns to its page; the selected tab is underlined and coloured as the TabColorizer says.
 */
public class BaseSlidingTabLayout extends HorizontalScrollView {

    private static final int DEFAULT_TITLE_COLOR = 0xFF333333;

    protected final TabStrip tabStrip;
    protected ViewPager viewPager;
    /**
     * Optional. It receives each pager event after this layout has updated its tabs.
     */
    protected ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    protected SlidingTabLayout.TabColorizer tabColorizer;
    /**
     * The colour of unselected titles; selected titles use it too when no colorizer is set.
     */
    protected int tabTitleColor = DEFAULT_TITLE_COLOR;
    protected boolean underLine = true;
    /**
     * A single instance, so setViewPager can remove it from the previous pager.
     */
    private final ViewPager.OnPageChangeListener internalListener = new InternalPageChangeListener();

    public BaseSlidingTabLayout(Context context) {
        this(context, null);
    }

    public BaseSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Tabs narrower than the view are stretched to fill it rather than leaving a gap.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The colorizer also decides divider and indicator colours, so the strip is redrawn as
        // well as the titles.
        updateTitleColors();
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // The old pager is detached first so it no longer moves this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        // Tabs are cleared even when the new pager is null.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            // Tabs are built only here; a later change to the adapter's count or titles shows only
            // after setViewPager is called again.
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = createTabView(i);
            TextView titleView = getTabTitleView(tabView);
            titleView.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, createTabLayoutParams());
            onTabAdded(i, tabView, titleView);
        }
        // The row starts at the pager's current page with no drag offset.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
        tabStrip.selectionOffset = 0;
        updateTitleColors();
    }

    /** A plain centred title; subclasses may inflate their own tab. */
    protected View createTabView(int position) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(16);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    protected TextView getTabTitleView(View tabView) {
        // This assumes the tab is the TextView from createTabView. A subclass that overrides
        // createTabView must override this too, or the cast fails.
        return (TextView) tabView;
    }

    protected LinearLayout.LayoutParams createTabLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    protected void onTabAdded(int position, View tabView, TextView titleView) {
    }

    protected void updateTitleColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView titleView = getTabTitleView(tabStrip.getChildAt(i));
            boolean selected = i == tabStrip.selectedPosition;
            // Without a colorizer every title gets tabTitleColor, so the selected tab is marked
            // only by the indicator.
            titleView.setTextColor(selected && tabColorizer != null ? tabColorizer.getSelectedTitleColor(i) : tabTitleColor);
        }
    }

    protected int dp(float value) {
        // The result is truncated, e.g. 0.5 dp at density 1.5 gives 0. The underline therefore
        // takes at least 1 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void scrollToTab(int position, int offsetPixels) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab, clamped at 0. E.g. left 300, width 100, view 400 and offset 0 give
            // 300 - 150 = 150.
            scrollTo(Math.max(0, tab.getLeft() + offsetPixels - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions beyond the built tabs, e.g. after the adapter grew, are skipped but still
            // passed on.
            if (position < tabStrip.getChildCount()) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = positionOffset;
                tabStrip.invalidate();
                View tab = tabStrip.getChildAt(position);
                // The scroll follows the drag in proportion to the current tab's width: offset 0.5
                // on a 120 px tab adds 60 px.
                scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = 0;
            tabStrip.invalidate();
            // Titles are recoloured only when a page is selected, not while it is being dragged.
            updateTitleColors();
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The row holding the tabs; draws the dividers, the bottom line and the indicator. */
    protected class TabStrip extends LinearLayout {
        int selectedPosition;
        /**
         * Fraction of the way to the next tab during a drag; set to 0 on selection.
         */
        float selectionOffset;
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the lines and indicator would not
            // draw.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            int count = getChildCount();
            if (underLine) {
                paint.setColor(0xFFE5E5E5);
                canvas.drawRect(0, height - Math.max(1, dp(0.5f)), getWidth(), height, paint);
            }
            if (count == 0) return;
            if (tabColorizer != null) {
                // Dividers are half the strip's height, centred, and 1 px wide at each tab's right
                // edge, except after the last tab.
                int dividerHeight = height / 2;
                for (int i = 0; i < count - 1; i++) {
                    View child = getChildAt(i);
                    paint.setColor(tabColorizer.getDividerColor(i));
                    canvas.drawRect(child.getRight(), (height - dividerHeight) / 2f,
                            child.getRight() + 1, (height + dividerHeight) / 2f, paint);
                }
            }
            // Clamped so a selection past the last tab draws under the last tab.
            int position = Math.min(selectedPosition, count - 1);
            // Without a colorizer, a default SlidingTabIndicator is made on each draw.
            SlidingTabIndicator indicator = tabColorizer != null ? tabColorizer.getIndicator(position) : new SlidingTabIndicator();
            View selected = getChildAt(position);
            float left = selected.getLeft();
            float right = selected.getRight();
            if (selectionOffset > 0f && position < count - 1) {
                View next = getChildAt(position + 1);
                // Linear blend toward the next tab: offset 0.25, current left 0 and next left 200
                // give a left of 50.
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            paint.setColor(indicator.getColor());
            float bottom = height - indicator.getPaddingBottom();
            // The bar is 2 dp tall, raised by the indicator's bottom padding and inset by its left
            // and right padding.
            canvas.drawRect(left + indicator.getPaddingLeft(), bottom - dp(2),
                    right - indicator.getPaddingRight(), bottom, paint);
        }
    }
}
