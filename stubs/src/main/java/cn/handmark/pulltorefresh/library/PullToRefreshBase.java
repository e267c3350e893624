// Stand-in for the app's PullToRefresh copy (cn.handmark) PullToRefreshBase: as com.handmark's, with a manual empty view.
package cn.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private TextView mHeaderLabel;
    private TextView mFooterLabel;
    private View mEmptyView;
    private Mode mMode;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mLayoutReady;
    private final int mTouchSlop;
    private final float mPullDistance;
    private float mDownY;
    private int mPullDirection;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    /**
     * Layout attributes such as ptrMode, which com.handmark's library reads to choose the mode and
     * the header's look, are not read in this stub: the mode stays the one passed in
     * (PULL_FROM_START by default) until setMode is called.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 64 * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLabel = createLabel(context, "正在刷新…");
        mFooterLabel = createLabel(context, "正在加载…");
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mHeaderLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutReady = true;
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF777777);
        label.setText(text);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared inside this view in a layout go into the refreshable view (e.g. a scroll view's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mLayoutReady && mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Puts the view over the refreshable view; setEmptyViewVisibility shows or hides it. */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setEmptyViewVisibility(boolean visible) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Shows the pull-down state and calls the pull-down listener, whatever the mode. */
    public void setRefreshing() {
        startRefreshing(true);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    private void startRefreshing(boolean fromStart) {
        mRefreshing = true;
        (fromStart ? mHeaderLabel : mFooterLabel).setVisibility(VISIBLE);
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPull(event);
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean pulledFarEnough = (event.getY() - mDownY) * mPullDirection > mPullDistance;
            boolean fromStart = mPullDirection > 0;
            mPullDirection = 0;
            if (action == MotionEvent.ACTION_UP && pulledFarEnough) {
                startRefreshing(fromStart);
            }
            return true;
        }
        trackPull(event);
        return mMode != Mode.DISABLED;
    }

    private void trackPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPullDirection = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && mPullDirection == 0) {
            float dy = event.getY() - mDownY;
            if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)
                    && !mRefreshableView.canScrollVertically(-1)) {
                mPullDirection = 1;
            } else if (dy < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
                    && !mRefreshableView.canScrollVertically(1)) {
                mPullDirection = -1;
            }
        }
    }

    /**
     * Unlike com.handmark's Mode, this stub has no MANUAL_REFRESH_ONLY and none of the deprecated
     * aliases such as PULL_DOWN_TO_REFRESH.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
