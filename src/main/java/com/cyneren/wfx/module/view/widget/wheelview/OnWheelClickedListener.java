/*
 * Callback that YLWheelView runs when a tap lands on an existing item index.
 */
package com.cyneren.wfx.module.view.widget.wheelview;

public interface OnWheelClickedListener {

    void onItemClicked(YLWheelView wheel, int itemIndex);
}
