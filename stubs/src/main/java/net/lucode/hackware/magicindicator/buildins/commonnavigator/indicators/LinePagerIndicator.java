// Stand-in for MagicIndicator's LinePagerIndicator: a line (or pill) at the bottom of the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the title's text. */
    public static final int MODE_NORMAL = 0;
    /** The line is as wide as the whole title view. */
    public static final int MODE_MATCH_EDGE = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<View> mTitleViews = new ArrayList<>();
    private List<String> mColorList = new ArrayList<>();
    private int mMode = MODE_NORMAL;
    private float mLineHeight;
    private float mRoundRadius;
    private int mSelected;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public List<String> getColorList() {
        return mColorList;
    }

    public void setColorList(List<String> colorList) {
        mColorList = colorList == null ? new ArrayList<String>() : colorList;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    /**
     * The line jumps straight to the selected title here; the library slides it between titles as
     * the pager scrolls.
     */
    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected < 0 || mSelected >= mTitleViews.size()) {
            return;
        }
        View title = mTitleViews.get(mSelected);
        float left = title.getLeft();
        float right = title.getRight();
        if (mMode == MODE_NORMAL && title instanceof TextView) {
            TextView textView = (TextView) title;
            float textWidth = Math.min(textView.getPaint().measureText(String.valueOf(textView.getText())), right - left);
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        mPaint.setColor(mColorList.isEmpty() ? Color.BLACK
                : Color.parseColor(mColorList.get(mSelected % mColorList.size())));
        float height = Math.min(mLineHeight, getHeight());
        mLineRect.set(left, getHeight() - height, right, getHeight());
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
