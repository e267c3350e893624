/*
 * Draws the adapter's items as text rows, five visible with the current item in the middle row,
 * shifted by scrollOffset during a drag. onTouchEvent turns a drag beyond the touch slop into
 * scrollOffset. On release it rounds that offset to whole rows and moves currentItem there
 * directly, resetting the offset. A touch that never became a drag maps its y position to a row
 * and reports that index to the click listeners.
 */
package com.cyneren.wfx.module.view.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyneren.wfx.module.view.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits in the middle row between two lines. Dragging
 * moves the items and, on release, settles on the nearest one and reports the end of scrolling;
 * a tap on a row reports that row's item as clicked.
 */
public class YLWheelView extends View {

    /**
     * Also fixes the row height: the view's height is split into five rows, with the middle row at
     * index 5 / 2 = 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter adapter;
    private int currentItem;
    private boolean drawShadows;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    /**
     * Distance in pixels a finger must move before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Distance of the finger from downY during a drag; 0 when resting.
     */
    private float scrollOffset;
    private boolean scrolling;

    public YLWheelView(Context context) {
        this(context, null);
    }

    public YLWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFE5E5E5);
        shadowPaint.setColor(0x99FFFFFF);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the old index into the new range. Example: item 7 with a new 3-item adapter
        // becomes 2. With no items, min gives -1 and max brings it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // With no items, the index is left as it is.
        if (count == 0) return;
        currentItem = Math.max(0, Math.min(index, count - 1));
        // Clears any drag offset so the chosen item is drawn exactly in the middle row.
        scrollOffset = 0;
        invalidate();
    }

    /** Lightens the rows above and below the middle one. */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getItemHeight() {
        // Example: a 250 px tall view gives 50 px rows; before the first layout, getHeight() is 0,
        // so rows are 0 px high.
        return (float) getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        // Top of the middle row, two rows down; for example 100 px with 50 px rows.
        float middleTop = itemHeight * (VISIBLE_ITEMS / 2);
        int count = getItemsCount();
        // Baseline offset that centres the text in its row; ascent is negative, so subtracting it
        // adds the height above the baseline.
        float textOffset = (itemHeight - textPaint.descent() - textPaint.ascent()) / 2;
        for (int i = 0; i < count; i++) {
            // Item i is drawn (i - currentItem) rows from the middle, plus the drag offset.
            // Example: currentItem 3, item 5, 50 px rows and offset -20 give top = 100 + 100 - 20
            // = 180. Rows wholly outside the view are skipped.
            float top = middleTop + (i - currentItem) * itemHeight + scrollOffset;
            if (top + itemHeight < 0 || top > getHeight()) continue;
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                canvas.drawText(text.toString(), getWidth() / 2f, top + textOffset, textPaint);
            }
        }
        if (drawShadows) {
            // Shadows are drawn over the text to lighten the rows above and below the middle one;
            // the two 1 px lines after them mark the middle row.
            canvas.drawRect(0, 0, getWidth(), middleTop, shadowPaint);
            canvas.drawRect(0, middleTop + itemHeight, getWidth(), getHeight(), shadowPaint);
        }
        canvas.drawRect(0, middleTop, getWidth(), middleTop + 1, linePaint);
        canvas.drawRect(0, middleTop + itemHeight - 1, getWidth(), middleTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the event unhandled.
        if (!isEnabled() || getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                scrolling = false;
                // Keeps a scrolling parent from taking the gesture away while the wheel is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // onScrollingStarted fires once per gesture, when the finger first passes the
                // slop. The loop runs over a copy, so a listener may add listeners during the
                // callback.
                if (!scrolling && Math.abs(dy) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // The offset is the whole distance from the down point, slop included.
                    scrollOffset = dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    // Dragging up gives a negative offset and moves to later items. Example: 50 px
                    // rows and offset -130 give round(2.6) = 3, so currentItem + 3, which
                    // setCurrentItem clamps to the last item.
                    int moved = Math.round(-scrollOffset / getItemHeight());
                    setCurrentItem(currentItem + moved);
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only ACTION_UP without a drag gets here; a cancel without a drag reports
                    // nothing. Example: 50 px rows and a tap at y 40 give row 0 - 2 = -2, so index
                    // currentItem - 2. Indices outside the items are ignored.
                    int row = (int) (event.getY() / getItemHeight()) - VISIBLE_ITEMS / 2;
                    int index = currentItem + row;
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, go to View's default handling.
        return super.onTouchEvent(event);
    }
}
