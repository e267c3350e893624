/*
 * Turns a downward pull on a scrolling child into a header stretch and, past a set distance, a
 * single refresh callback. The constructor asks the subclass for the root view and adds it as the
 * only child, filling this layout. Subclasses supply the header and zoom views and report whether
 * the content sits at its top. onInterceptTouchEvent watches each gesture from its down point and
 * takes it over once the finger moves down past the touch slop while the subclass reports
 * readiness. onTouchEvent then passes half the extra distance to pullHeaderToZoom and, on release,
 * restores the header and may fire the listener; isRefreshing stays set until onRefreshComplete.
 */
package com.cyneren.wfx.module.view.widget.PullToZoomRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A scrolling view with a header picture (the zoom view) under a header. Pulling down while the
 * content is at its top stretches the header; letting go after a long enough pull starts a
 * refresh, which the owner ends with onRefreshComplete.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    public interface OnRefreshingListener {
        void onRefreshing();
    }

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;
    protected boolean isParallax = true;
    private OnRefreshingListener onRefreshingListener;
    private boolean isRefreshing;
    private boolean isPulling;
    private float downY;
    private final int touchSlop;
    private final float refreshDistance;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels, the halved pull a release must reach to start a refresh. At density 2 it
        // is 120px, so the finger must travel 2*120 plus touchSlop pixels below the down point.
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
        // Runs before the subclass's own field initializers, so a subclass must not give initial
        // values to fields it sets in createRootView, or those values would overwrite them.
        mRootView = createRootView(context, attrs);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** Stretches the header by the given pull distance in pixels (0 restores it). */
    protected abstract void pullHeaderToZoom(int pullDistance);

    protected abstract boolean isReadyForPullStart();

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setOnRefreshingListener(OnRefreshingListener onRefreshingListener) {
        this.onRefreshingListener = onRefreshingListener;
    }

    public void onRefreshComplete() {
        isRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Each new gesture starts unclaimed, and downY becomes the reference for both the
                // slop test and the pull distance.
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop counts, and only while the subclass says the
                // content is at its top; upward moves and scrolled content leave the gesture to
                // the child.
                if (!isPulling && event.getY() - downY > touchSlop && isReadyForPullStart()) {
                    isPulling = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, which receives
        // ACTION_CANCEL, and later events go to onTouchEvent.
        return isPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a claimed pull, the event is handled as a plain LinearLayout touch.
        if (!isPulling) {
            return super.onTouchEvent(event);
        }
        // Distance past the slop, halved so the header stretches at half finger speed, and clamped
        // at 0 if the finger goes back above that point. Example: slop 16, down at 100, move to
        // 316 gives (316-100-16)/2 = 100.
        float pulled = Math.max(0, event.getY() - downY - touchSlop) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pullHeaderToZoom((int) pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                pullHeaderToZoom(0);
                // Only a real release far enough down starts a refresh, not a cancel, and only
                // when none is running and a listener is set.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= refreshDistance
                        && !isRefreshing && onRefreshingListener != null) {
                    isRefreshing = true;
                    onRefreshingListener.onRefreshing();
                }
                return true;
        }
        return true;
    }
}
