package com.cyneren.wfx.module.shop.ShopProduct;

/**
 * An adapter whose items can be dragged to a new place or swiped away.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
