/*
 * Draws a faint full ring and, over it, an arc that starts at the top and sweeps clockwise by
 * progress / 10 of a turn. Progress is clamped to 0..10 when set, and both paints share a 4 dp
 * stroke.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to the current progress out of MAX_PROGRESS.
 */
public class CircleProgressBar extends View {

    private static final int MAX_PROGRESS = 10;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int currentProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFFA94B);
    }

    public void setCurrentProgress(int progress) {
        // Example: 15 becomes 10 and -3 becomes 0, so the sweep never exceeds a full circle or
        // runs backwards.
        currentProgress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the square by half the stroke so the ring's outer edge stays inside the view's
        // shorter side rather than being clipped.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is twelve o'clock; progress 3 sweeps 108 degrees.
        canvas.drawArc(oval, -90, 360f * currentProgress / MAX_PROGRESS, false, progressPaint);
    }
}
