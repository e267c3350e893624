package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that leaves a gesture starting on the child with the given id (e.g. an inner pager)
 * to that child instead of turning its own page.
 */
public class GestureConflictViewPage extends ViewPager {

    private int childId = View.NO_ID;
    private boolean touchInChild;
    private final Rect childRect = new Rect();

    public GestureConflictViewPage(Context context) {
        super(context);
    }

    public GestureConflictViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchInChild = isOnChild(ev);
        }
        if (touchInChild) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnChild(MotionEvent ev) {
        if (childId == View.NO_ID) return false;
        View child = findViewById(childId);
        if (child == null || !child.isShown()) return false;
        child.getGlobalVisibleRect(childRect);
        return childRect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
