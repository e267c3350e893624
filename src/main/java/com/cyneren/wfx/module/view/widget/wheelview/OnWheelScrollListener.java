/*
 * Callbacks YLWheelView runs when a drag passes the touch slop and when it is released.
 */
package com.cyneren.wfx.module.view.widget.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(YLWheelView wheel);

    void onScrollingFinished(YLWheelView wheel);
}
