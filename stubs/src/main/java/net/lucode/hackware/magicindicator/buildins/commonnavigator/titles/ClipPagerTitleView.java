// Stand-in for MagicIndicator's ClipPagerTitleView: a title in its text colour, or in the clip colour when selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int mTextColor;
    private int mClipColor;
    private boolean mSelected;

    public ClipPagerTitleView(Context context) {
        this(context, null);
    }

    public ClipPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        if (!mSelected) {
            super.setTextColor(color);
        }
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        if (mSelected) {
            super.setTextColor(clipColor);
        }
    }

    /** Size in pixels. */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Recolours the whole title at once; the library draws the clip colour over part of the text,
     * widening as the pager scrolls.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        mSelected = true;
        super.setTextColor(mClipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mSelected = false;
        super.setTextColor(mTextColor);
    }
}
