/*
 * Shows a bitmap stretched to the view's full size and clipped to a rounded rectangle. setImage
 * stores the corner radii and the bitmap, and each draw rebuilds the clip path from the current
 * size before letting ImageView paint inside it.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a bitmap filling it, with rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radiusX;
    private float radiusY;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap, int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        // FIT_XY stretches the bitmap to the bounds, so the rounded corners fall on the image
        // itself rather than on empty space.
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows size changes; the radii stay 0 until setImage,
        // which gives square corners.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        // save and restore stop the clip from affecting drawing that comes after this view's
        // content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
