// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's titles over its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    /** Holds the indicator and the title container; built when the navigator is attached. */
    protected FrameLayout rootView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private int mSelectedIndex;
    private final List<View> mTitleViews = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (rootView != null) {
            init();
        }
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    private void init() {
        removeAllViews();
        rootView = new FrameLayout(getContext());
        if (mAdjustMode) {
            addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        initTitlesAndIndicator();
    }

    /** Adds the indicator, then the titles over it, to {@link #rootView}. */
    protected void initTitlesAndIndicator() {
        mTitleViews.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View titleView = (View) mAdapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(titleView, lp);
            mTitleViews.add(titleView);
        }
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            rootView.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        rootView.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mIndicator != null) {
            // This stub passes the title views; the library gives the indicator position data
            // measured from the laid-out titles.
            mIndicator.onPositionDataProvide(mTitleViews);
        }
        select(Math.min(mSelectedIndex, Math.max(count - 1, 0)));
    }

    private void select(int index) {
        mSelectedIndex = index;
        int count = mTitleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) mTitleViews.get(i);
            if (i == index) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(index);
        }
    }

    /**
     * Empty here, so the titles, the indicator and the scroll view change only on selection; the
     * library moves them along with the pager scroll and scrolls the selected title into view.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (rootView != null) {
            select(position);
        } else {
            mSelectedIndex = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
