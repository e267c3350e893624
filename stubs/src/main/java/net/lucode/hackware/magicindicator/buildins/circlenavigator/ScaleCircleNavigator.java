// Stand-in for MagicIndicator's ScaleCircleNavigator: a row of dots, the selected one large and in its own colour.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCircleCount;
    private int mNormalCircleColor = 0xFFCCCCCC;
    private int mSelectedCircleColor = 0xFF888888;
    private int mCircleSpacing;
    private int mMinRadius;
    private int mMaxRadius;
    private int mSelected;
    private OnCircleClickListener mCircleClickListener;

    public ScaleCircleNavigator(Context context) {
        this(context, null);
    }

    public ScaleCircleNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 4);
        mCircleSpacing = UIUtil.dip2px(context, 8);
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
        requestLayout();
        invalidate();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        mCircleSpacing = circleSpacing;
        requestLayout();
        invalidate();
    }

    public void setMinRadius(int minRadius) {
        mMinRadius = minRadius;
        invalidate();
    }

    public int getmMaxRadius() {
        return mMaxRadius;
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        mCircleClickListener = circleClickListener;
    }

    private int rowWidth() {
        return mCircleCount == 0 ? 0 : mCircleCount * 2 * mMaxRadius + (mCircleCount - 1) * mCircleSpacing;
    }

    private float circleCenterX(int index) {
        return (getWidth() - rowWidth()) / 2f + mMaxRadius + index * (2 * mMaxRadius + mCircleSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = rowWidth() + getPaddingLeft() + getPaddingRight();
        int height = 2 * mMaxRadius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            boolean selected = i == mSelected;
            mPaint.setColor(selected ? mSelectedCircleColor : mNormalCircleColor);
            canvas.drawCircle(circleCenterX(i), centerY, selected ? mMaxRadius : mMinRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener == null || mCircleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < mCircleCount; i++) {
                if (Math.abs(event.getX() - circleCenterX(i)) < Math.abs(event.getX() - circleCenterX(nearest))) {
                    nearest = i;
                }
            }
            mCircleClickListener.onClick(nearest);
        }
        return true;
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    /**
     * Empty here, so a dot changes size and colour only when its page is selected; the library
     * scales the dots and blends their colours as the pager scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
