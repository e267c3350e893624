// Stand-in for InfiniteIndicator: a banner pager of image pages with a dot indicator, turning pages by itself when started.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.indicator.CircleIndicator;
import cn.lightsky.infiniteindicator.loader.ImageLoader;
import cn.lightsky.infiniteindicator.page.Page;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicator extends FrameLayout {
    private final ViewPager mViewPager;
    private final CircleIndicator mIndicator;
    private final PagesAdapter mAdapter = new PagesAdapter();
    private final List<Page> mPages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private boolean mInfinite;
    private long mInterval = 2500;
    private boolean mStarted;
    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mPages.size()) {
                if (!mInfinite) {
                    return;
                }
                next = 0;
            }
            mViewPager.setCurrentItem(next);
            scheduleTurn();
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CircleIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mIndicator, indicatorParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.setPages(mPages.size(), position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setPages(mPages.size(), position, 0);
            }
        });
    }

    /** Center_Bottom, the only position, is where the indicator sits from the start. */
    public void setPosition(IndicatorPosition position) {
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        imageLoader.initLoader(getContext());
    }

    /** Shows these pages in place of any shown before. */
    public void addPages(List<Page> pages) {
        mPages.clear();
        mPages.addAll(pages);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        mIndicator.setPages(mPages.size(), 0, 0);
    }

    public void setInfinite(boolean infinite) {
        mInfinite = infinite;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public CircleIndicator getPagerIndicator() {
        return mIndicator;
    }

    public void start() {
        mStarted = true;
        scheduleTurn();
    }

    public void stop() {
        mStarted = false;
        removeCallbacks(mTurnPage);
    }

    private void scheduleTurn() {
        removeCallbacks(mTurnPage);
        if (mStarted && mPages.size() > 1 && isAttachedToWindow()) {
            postDelayed(mTurnPage, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Page page = mPages.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                mImageLoader.load(container.getContext(), imageView, page.res);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page.onPageClickListener != null) {
                        page.onPageClickListener.onPageClick(position, page);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * This stub has only Center_Bottom, while InfiniteIndicator's IndicatorPosition also offers
     * other places for the indicator, such as Right_Bottom.
     */
    public enum IndicatorPosition {
        Center_Bottom
    }
}
