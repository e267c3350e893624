/*
 * Builds the scrolling variant of the pull-to-zoom view: a ScrollView holding a vertical column
 * whose first child is a frame for the header and whose later child is the caller's content. The
 * zoom view sits at the bottom of the frame and the header view above it, both filling it. A pull
 * resizes the frame to its set height plus the pull distance. Scrolling shifts the zoom view by
 * half the scroll offset for a parallax effect and passes the scroll on to an optional listener.
 * Pulls start only while the ScrollView is scrolled to its top.
 */
package com.cyneren.wfx.module.view.widget.PullToZoomRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The pull-to-zoom header over a scrolling content view: the zoom view fills the header area and
 * the header view lies on top of it.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

    public interface ExternalScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private FrameLayout headerContainer;
    private LinearLayout contentContainer;
    private View scrollContentView;
    private int headerHeight;
    private ExternalScrollChangedListener externalScrollChangedListener;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        // Called from the base constructor before this class's constructor body runs; the
        // containers are created here because every setter below adds into them.
        ScrollView scrollView = new InternalScrollView(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentContainer, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            headerContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps the zoom view beneath the header view whichever setter ran first.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            headerContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        // Added after the zoom view, so it draws over it.
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (scrollContentView != null) {
            contentContainer.removeView(scrollContentView);
        }
        scrollContentView = contentView;
        // Any previous content view is removed first, so the column holds the header frame and at
        // most one content view.
        contentContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The header area's size when not pulled. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Stored as the rest height that pull offsets are added to; MATCH_PARENT and WRAP_CONTENT
        // are negative values and make pulls do nothing.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    public void setExternalScrollChangedListener(ExternalScrollChangedListener listener) {
        externalScrollChangedListener = listener;
    }

    @Override
    protected void pullHeaderToZoom(int pullDistance) {
        // With no positive fixed height set yet, there is nothing to stretch from.
        if (headerHeight <= 0) return;
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // Example: a rest height of 300 and a pull of 100 give 400, and pullHeaderToZoom(0) on
        // release puts it back to 300.
        params.height = headerHeight + pullDistance;
        headerContainer.setLayoutParams(params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRootView.getScrollY() == 0;
    }

    private class InternalScrollView extends ScrollView {

        InternalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (isParallax && mZoomView != null) {
                // Moving the zoom view down by half the scroll makes it move up at half the
                // content's speed: at t = 200 it is shifted 100px.
                mZoomView.setTranslationY(t / 2f);
            }
            if (externalScrollChangedListener != null) {
                // Called after the parallax update, with the same offsets the ScrollView reported.
                externalScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }
}
