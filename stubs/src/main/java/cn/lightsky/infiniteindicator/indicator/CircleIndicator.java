// Stand-in for InfiniteIndicator's CircleIndicator: one dot per page, the current one filled.
package cn.lightsky.infiniteindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;
    private float mOffset;
    private float mRadius;
    private boolean mCentered = true;
    private boolean mSnap;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0x80FFFFFF);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPagePaint.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mFillPaint.setColor(fillColor);
        invalidate();
    }

    /** With a width above 0 the page dots are drawn as rings of that width. */
    public void setStrokeWidth(float strokeWidth) {
        mPagePaint.setStrokeWidth(strokeWidth);
        mPagePaint.setStyle(strokeWidth > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        invalidate();
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    /** With snap the filled dot jumps on page change; without it, it follows the swipe. */
    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    /** Called by InfiniteIndicator. */
    public void setPages(int count, int current, float offset) {
        mCount = count;
        mCurrent = current;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount < 2) {
            return;
        }
        float step = 3 * mRadius;
        float rowWidth = (mCount - 1) * step;
        float firstX = mCentered ? (getWidth() - rowWidth) / 2 : getPaddingLeft() + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(firstX + i * step, y, mRadius, mPagePaint);
        }
        float filled = mCurrent + (mSnap ? 0 : mOffset);
        canvas.drawCircle(firstX + filled * step, y, mRadius, mFillPaint);
    }
}
