/*
 * Adds the screen's tab settings to BaseSlidingTabLayout by overriding how a tab view, its title
 * view and its layout params are made, and by reacting in onTabAdded. The layout, text size,
 * padding, height and background fields are read only inside those overrides, so changing them
 * does not restyle tabs already in tabStrip. Title colour, underline, content descriptions and the
 * enabled state act on the existing tabs at once.
 */
package com.cyneren.wfx.module.view.widget.slidetab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

/**
 * The sliding tabs with the screen's own settings: a custom tab layout, even widths, tab height,
 * padding, text size and colours, content descriptions (also set as the title's tag), and tabs
 * that can be disabled.
 */
public class SlidingTabLayout extends BaseSlidingTabLayout {

    public interface TabColorizer {
        SlidingTabIndicator getIndicator(int position);

        int getDividerColor(int position);

        int getSelectedTitleColor(int position);
    }

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private int tabHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Horizontal padding of the default title view in dp, converted to pixels through dp() in
     * createTabView; custom tab layouts ignore it.
     */
    private int tabViewPaddingDips = 16;
    /**
     * Title size in sp for the default title view only; an inflated custom tab keeps the size from
     * its own layout.
     */
    private int tabViewTextSize = 15;
    /**
     * Boxed so that null means the tab keeps its own background; onTabAdded applies only a
     * non-null colour.
     */
    private Integer tabBackgroundColor;
    /**
     * Descriptions by tab position, kept so that a tab built after setContentDescription still
     * gets its description in onTabAdded.
     */
    private final SparseArray<String> contentDescriptions = new SparseArray<>();

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        // A layout id of 0 means no custom layout; textViewId is then looked up inside each
        // inflated tab by getTabTitleView.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Tab height in pixels; -1 (MATCH_PARENT) fills the layout's height. */
    public void setmTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setTabViewPaddingDips(int paddingDips) {
        tabViewPaddingDips = paddingDips;
    }

    public void setTabViewTextSize(int textSizeSp) {
        tabViewTextSize = textSizeSp;
    }

    public void setTabBackGroundColor(int color) {
        tabBackgroundColor = color;
    }

    public void setTabTitleColor(int color) {
        // Stores the colour in the base class's field and then recolours the titles that already
        // exist.
        tabTitleColor = color;
        updateTitleColors();
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
        // Redraws the strip so the new underline setting shows without rebuilding the tabs.
        tabStrip.invalidate();
    }

    public void setContentDescription(int position, String description) {
        contentDescriptions.put(position, description);
        // The guard keeps getChildAt inside the strip; a tab that is not built yet gets the stored
        // description later from onTabAdded.
        if (position < tabStrip.getChildCount()) {
            applyDescription(getTabTitleView(tabStrip.getChildAt(position)), description);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void disableButtons() {
        setTabsEnabled(false);
    }

    public void enableButtons() {
        setTabsEnabled(true);
    }

    private void setTabsEnabled(boolean enabled) {
        // Only tabs currently in the strip change state; tabs added afterwards keep their default
        // enabled state.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected View createTabView(int position) {
        // With a custom layout, the inflated view is returned untouched, so the text size and
        // padding settings are not applied. Passing tabStrip with attachToRoot false supplies
        // layout params without adding the view.
        if (tabViewLayoutId != 0) {
            return LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
        }
        View tabView = super.createTabView(position);
        // The default tab view must be a TextView, otherwise this cast throws ClassCastException.
        TextView titleView = (TextView) tabView;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabViewTextSize);
        int padding = dp(tabViewPaddingDips);
        // Padding goes on the left and right only; top and bottom are 0, so the height comes from
        // tabHeight.
        titleView.setPadding(padding, 0, padding, 0);
        return tabView;
    }

    @Override
    protected TextView getTabTitleView(View tabView) {
        if (tabViewLayoutId != 0) {
            return (TextView) tabView.findViewById(tabViewTextViewId);
        }
        return super.getTabTitleView(tabView);
    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams() {
        if (distributeEvenly) {
            // Width 0 with weight 1 gives every tab an equal share of the strip's width; otherwise
            // each tab wraps its content.
            return new LinearLayout.LayoutParams(0, tabHeight, 1);
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight);
    }

    @Override
    protected void onTabAdded(int position, View tabView, TextView titleView) {
        if (tabBackgroundColor != null) {
            tabView.setBackgroundColor(tabBackgroundColor);
        }
        // Covers descriptions that were set before this tab existed.
        String description = contentDescriptions.get(position);
        if (description != null) {
            applyDescription(titleView, description);
        }
    }

    private void applyDescription(TextView titleView, String description) {
        titleView.setContentDescription(description);
        titleView.setTag(description);
    }
}
