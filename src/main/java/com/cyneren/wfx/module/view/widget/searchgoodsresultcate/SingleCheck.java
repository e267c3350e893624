package com.cyneren.wfx.module.view.widget.searchgoodsresultcate;

/**
 * A parent of checkable sort buttons that keeps only one of them checked.
 */
public interface SingleCheck {

    /** The child with this id was just checked. */
    void check(int id);
}
