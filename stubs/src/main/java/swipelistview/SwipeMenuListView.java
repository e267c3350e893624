// Stand-in for SwipeMenuListView (the app's copy, void onMenuItemClick): a ListView whose rows swipe left to show a menu.
package swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition;
    private SwipeMenuLayout mTouchLayout;
    private SwipeMenuLayout mOpenLayout;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuButtonClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        int position = getPositionForView(layout);
        layout.close();
        if (mOpenLayout == layout) {
            mOpenLayout = null;
        }
        if (mOnMenuItemClickListener != null && position != INVALID_POSITION) {
            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    mTouchLayout.drag(ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Only the drag distance decides here, and the row snaps without animation;
                    // the library also opens the menu on a fling and scrolls the row open or shut.
                    mOpenLayout = mTouchLayout.settle() ? mTouchLayout : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Closing another row's open menu does not use up this touch here, so the same tap can
        // still click a row; the library consumes the touch that closes the menu.
        if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
            mOpenLayout.close();
            mOpenLayout = null;
        }
    }

    /** Whether this gesture is (now) a horizontal swipe of a row with a menu. */
    private boolean startsSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        if (mTouchLayout == null || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mSwiping = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout while a menu creator is set. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? convertView : layout.getContentView(), parent);
            if (mMenuCreator == null) {
                return content;
            }
            if (layout == null || layout.getContentView() != content) {
                // The creator is not told the row's view type here, so every row gets the same
                // menu; the library sets the view type on each menu before creating it.
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                layout = new SwipeMenuLayout(getContext());
                layout.setUp(content, menu, SwipeMenuListView.this);
            }
            layout.close();
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * This stub has no setter for this listener, so onSwipeStart and onSwipeEnd are never called;
     * the library's setOnSwipeListener reports each swipe's start and end.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
