/*
 * Routes touches on a TextView's text to the clickable span under the finger. On ACTION_DOWN over
 * a span it records the time. On ACTION_UP over a span it fires the span's click only if the press
 * was shorter than the system long-press timeout and the optional listener did not claim it.
 * Touches that miss every span, and all other actions, go to Touch for scrolling. A lazily created
 * shared instance is offered through getInstance.
 */
package com.cyneren.wfx.module.view.widget.linkText;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * @DESCRIPTION: 链接textview点击处理（长按不触发点击，可拦截链接点击）
 **/
public class LinkTextViewMovementMethod extends LinkMovementMethod {

    /**
     * Wall-clock time of the last ACTION_DOWN that landed on a span; ACTION_UP compares against it
     * to reject long presses.
     */
    private long mLastActionDownTime;

    private OnLinkClickListener onLinkClickListener;

    public OnLinkClickListener getOnLinkClickListener() {
        return onLinkClickListener;
    }

    /**
     * Returns this so it can be chained after getInstance(); on the shared instance the listener
     * applies to every TextView using that instance.
     */
    public LinkTextViewMovementMethod setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates into layout coordinates by removing
            // padding and adding the scroll offset, so the layout lookup finds the character
            // actually under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range at the touched offset returns every ClickableSpan covering that
            // character.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // If the timeout were 500 ms, a release 600 ms after the down is consumed here
                    // without any click.
                    if (System.currentTimeMillis() - mLastActionDownTime > ViewConfiguration.getLongPressTimeout()) {
                        return true;
                    }

                    String url = null;
                    // Only a URLSpan exposes a URL; any other ClickableSpan passes null to the
                    // listener.
                    if (link[0] instanceof URLSpan) {
                        url = ((URLSpan) link[0]).getURL();
                    }

                    // A true return from the listener consumes the click and skips the span's own
                    // onClick.
                    if (onLinkClickListener != null && onLinkClickListener.onLinkClick(url)) {
                        return true;
                    }

                    link[0].onClick(widget);


                } else if (action == MotionEvent.ACTION_DOWN) {
                    mLastActionDownTime = System.currentTimeMillis();
                }
                // Both down and up over a link are consumed so nothing else reacts to a link
                // press.
                return true;
            } else {
                // Off a link, Touch still gets the event for scrolling, but false is returned so
                // the TextView can handle the press itself.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }


    public interface OnLinkClickListener {
        boolean onLinkClick(String url);
    }

    private static LinkTextViewMovementMethod sInstance;

    /**
     * Created on the first call and reused afterwards, so all callers share one instance and its
     * listener.
     */
    public static LinkTextViewMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LinkTextViewMovementMethod();

        return sInstance;
    }

}
