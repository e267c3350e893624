/*
 * Clips drawing to a circle centred in the view, with a radius of half the shorter side, before
 * ImageView draws. The XML constructor also sets CENTER_CROP so the picture covers that circle.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest centred circle.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // Example: a 200 by 120 view gives radius 60, centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
