/*
 * Adds horizontal gaps around the items of a single-row RecyclerView so that items of width
 * itemWidth share the width in ShopexApplication.mWidth evenly. When the row is full, the gaps go
 * only between items; otherwise they also go before the first item and after every item.
 */
package com.cyneren.wfx.module.find;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyneren.wfx.application.ShopexApplication;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private boolean  isFully;
    private int actual_count;
    private   int space;
    public SpaceItemDecoration(int itemWidth, int column_count, int actual_count) {
        int width = ShopexApplication.mWidth;
        int remains = width - itemWidth * actual_count;
        this.actual_count = actual_count;
        int width_offsets;
        width_offsets = actual_count + 1;
        isFully = actual_count == column_count;
        if (isFully)
            width_offsets = width_offsets - 2;
        // The gap is the leftover width divided by the gap count, with integer division. For
        // example, width 1080, itemWidth 300 and 3 of 3 columns give 180/2 = 90, so there are two
        // 90px gaps between three items.
        if (remains != 0 && width_offsets != 0)
            space = remains / width_offsets;
        else
            space = 0;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int current_position = parent.getChildLayoutPosition(view);
        if (isFully) {
            if (current_position != actual_count - 1)
                outRect.right = space;
        } else {
            if (current_position == 0)
                outRect.left = space;
            outRect.right = space;
        }
    }
}
