/*
 * A CardView holding one centered, single-line, end-ellipsized TextView, used as a title with two
 * looks. Callers set the four colors through the chained setters, then switch with setAsNormal or
 * setAsSelected, which repaint the card background and the text color. Until the setters run, the
 * color fields hold 0, which as an ARGB value is fully transparent, so either state call would
 * leave card and text transparent.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Utils;

public class CardViewTitleView extends CardView {
    private TextView mContentText;
    private int lastPost= -1;

    private int normalColor;
    private int selectedColor;
    private int textSelectedColor;
    private int textNormalColor;

    public TextView getmContentText() {
        return mContentText;
    }

    public CardViewTitleView(Context context) {
        super(context);
        init();
    }

    public CardViewTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardViewTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CardViewTitleView setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public CardViewTitleView setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public CardViewTitleView setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        return this;
    }

    public CardViewTitleView setTextNormalColor(int textNormalColor) {
        this.textNormalColor = textNormalColor;
        return this;
    }

    private void init(){
        // setCardElevation takes pixels, not dp.
        setCardElevation(10);
        mContentText = new TextView(getContext());
        mContentText.setSingleLine(true);
        mContentText.setEllipsize(TextUtils.TruncateAt.END);
        mContentText.setGravity(Gravity.CENTER);
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Initial text color only; either state method replaces it.
        mContentText.setTextColor(getResources().getColor(R.color.color_333));
        // Fixed 26dp height with the width wrapping the text; the 2dp margin on each side insets
        // the text from the card edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(getContext(), 26));
        int margin = Utils.dp2px(getContext(), 2);
        lp.rightMargin = margin;
        lp.leftMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        lp.gravity = Gravity.CENTER;
        addView(mContentText, lp);
    }

    /**
     * Each state call sets both background and text color, so switching is complete in one call.
     */
    public void setAsNormal(){
        setCardBackgroundColor(normalColor);
        mContentText.setTextColor(textNormalColor);
    }

    public void setAsSelected(){
        setCardBackgroundColor(selectedColor);
        mContentText.setTextColor(textSelectedColor);
    }
}
