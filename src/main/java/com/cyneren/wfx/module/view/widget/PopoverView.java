/*
 * Shows a content view in a framed bubble with an arrow image, laid out in a full-size overlay
 * that is added to a given view group. showPopoverFromRectInViewGroup converts a screen-coordinate
 * anchor rect into group coordinates and places the bubble centred on it, clamped to the group's
 * width, either below or above. It then places the arrow between the anchor and the bubble,
 * attaches the overlay and notifies the delegate before and after showing. Touches that reach the
 * overlay itself are consumed, and a lift calls dissmissPopover, which removes the overlay and
 * notifies the delegate again.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A bubble with an arrow shown over a view group next to an anchor rect (see getFrameForView). It
 * covers the whole group; a tap outside the bubble dismisses it.
 */
public class PopoverView extends RelativeLayout {

    /**
     * Arrow direction codes for showPopoverFromRectInViewGroup; any value other than Up is treated
     * as Down.
     */
    public static final int PopoverArrowDirectionUp = 1;
    public static final int PopoverArrowDirectionDown = 2;

    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }

    /** Gap in dp between the anchor and the arrow tip. */
    public int DELTA = 0;

    private final FrameLayout popoverLayout;
    private final View contentView;
    private final ImageView arrowView;
    private int arrowUpRes;
    private int arrowDownRes;
    /**
     * Fixed bubble size in pixels. When it is null, the content's own measured size is used.
     */
    private Point contentSize;
    private PopoverViewDelegate delegate;
    /**
     * True from attaching until dismissal. It makes repeated dismiss calls do nothing and
     * suppresses a pending did-show callback after an early dismissal.
     */
    private boolean showing;

    public PopoverView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        popoverLayout = new FrameLayout(context);
        arrowView = new ImageView(context);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dissmissPopover(true);
                }
                // Returning true consumes every touch that reaches the overlay, so it is not
                // passed to views underneath.
                return true;
            }
        });
    }

    public void setPopoverArrowUpDrawable(int resId) {
        arrowUpRes = resId;
    }

    public void setPopoverArrowDownDrawable(int resId) {
        arrowDownRes = resId;
    }

    public void setPopoverBackgroundDrawable(int resId) {
        popoverLayout.setBackgroundResource(resId);
    }

    public void setContentSizeForViewInPopover(Point size) {
        contentSize = size;
    }

    public void setDelegate(PopoverViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** The view's rect in screen coordinates. */
    public static Rect getFrameForView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Shows the bubble below the rect with its arrow pointing up (PopoverArrowDirectionUp), or
     * above it pointing down (PopoverArrowDirectionDown). The rect is in screen coordinates.
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirection, boolean animated) {
        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);
        Rect anchor = new Rect(rect);
        // Converts screen coordinates to group coordinates; for example, a rect at screen x 100 in
        // a group at screen x 20 becomes x 80.
        anchor.offset(-groupLocation[0], -groupLocation[1]);

        boolean arrowUp = arrowDirection == PopoverArrowDirectionUp;
        int arrowRes = arrowUp ? arrowUpRes : arrowDownRes;
        // A zero resource id means no arrow: the image is cleared and the arrow takes no size.
        Drawable arrow = arrowRes == 0 ? null : getResources().getDrawable(arrowRes);
        arrowView.setImageDrawable(arrow);
        int arrowWidth = arrow == null ? 0 : arrow.getIntrinsicWidth();
        int arrowHeight = arrow == null ? 0 : arrow.getIntrinsicHeight();
        int width = contentSize != null ? contentSize.x : LayoutParams.WRAP_CONTENT;
        int height = contentSize != null ? contentSize.y : LayoutParams.WRAP_CONTENT;
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int popoverWidth = contentSize != null ? contentSize.x : contentView.getMeasuredWidth();
        int popoverHeight = contentSize != null ? contentSize.y : contentView.getMeasuredHeight();
        int delta = (int) (DELTA * getResources().getDisplayMetrics().density);

        // Centres the bubble on the anchor, then clamps it inside the group. With zero padding,
        // width 200 and group width 400, an anchor centre of 40 gives left -60, clamped to 0; a
        // centre of 380 gives 280, clamped to 200.
        int left = anchor.centerX() - popoverWidth / 2;
        int maxLeft = group.getWidth() - getPaddingRight() - popoverWidth;
        left = Math.max(getPaddingLeft(), Math.min(left, maxLeft));
        int arrowTop;
        int popoverTop;
        // With the arrow up, the arrow starts delta below the anchor and the bubble sits directly
        // under the arrow. With the arrow down, the bubble ends arrowHeight plus delta above the
        // anchor and the arrow sits directly under the bubble.
        if (arrowUp) {
            arrowTop = anchor.bottom + delta;
            popoverTop = arrowTop + arrowHeight;
        } else {
            popoverTop = anchor.top - delta - arrowHeight - popoverHeight;
            arrowTop = popoverTop + popoverHeight;
        }

        removeAllViews();
        // A view can have only one parent, so the content is detached from any earlier parent,
        // such as the frame from a previous showing.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popoverLayout.removeAllViews();
        popoverLayout.addView(contentView, new FrameLayout.LayoutParams(width, height));
        LayoutParams popoverParams = new LayoutParams(width, height);
        popoverParams.leftMargin = left;
        popoverParams.topMargin = popoverTop;
        addView(popoverLayout, popoverParams);
        LayoutParams arrowParams = new LayoutParams(arrowWidth, arrowHeight);
        // The arrow stays centred on the anchor even when the bubble was clamped sideways.
        arrowParams.leftMargin = anchor.centerX() - arrowWidth / 2;
        arrowParams.topMargin = arrowTop;
        addView(arrowView, arrowParams);

        if (delegate != null) {
            delegate.popoverViewWillShow(this);
        }
        // Added last and at full size, so the overlay covers the group and its touch listener
        // catches taps outside the bubble.
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        // did-show is posted to run after the current message, and it is skipped if the popover
        // was dismissed in between or has no delegate.
        post(new Runnable() {
            @Override
            public void run() {
                if (showing && delegate != null) {
                    delegate.popoverViewDidShow(PopoverView.this);
                }
            }
        });
    }

    public void dissmissPopover(boolean animated) {
        if (!showing) return;
        showing = false;
        if (delegate != null) {
            delegate.popoverViewWillDismiss(this);
        }
        clearAnimation();
        // will-dismiss runs while the overlay is still attached. The overlay is then removed from
        // whichever parent holds it before the delegate hears did-dismiss.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (delegate != null) {
            delegate.popoverViewDidDismiss(this);
        }
    }
}
