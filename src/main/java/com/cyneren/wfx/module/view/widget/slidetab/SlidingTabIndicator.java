/*
 * Plain mutable holder of one indicator's colour and three insets, which
 * SlidingTabLayout.TabColorizer.getIndicator hands out per tab position. Nothing is checked, so
 * negative or oversized insets are stored exactly as given.
 */
package com.cyneren.wfx.module.view.widget.slidetab;

/**
 * How the selected tab is underlined: colour, and insets in pixels from the tab's left, right
 * and bottom edges.
 */
public class SlidingTabIndicator {

    private int color;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    public SlidingTabIndicator() {
        // The no-argument form uses a fixed opaque ARGB default colour, and all three insets keep
        // Java's default of 0 until their setters are called.
        this(0xFFFF5236);
    }

    public SlidingTabIndicator(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
