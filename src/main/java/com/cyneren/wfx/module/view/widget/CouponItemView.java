/*
 * Builds the coupon row in code: a weighted title on the left takes the spare width, and a value
 * text with a right arrow sits at the end. setEnableState only records the flag and recolours the
 * value, red when enabled and gray when not. It does not block taps, so callers check isEnable
 * themselves.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;

/**
 * The coupon row of an order: "优惠券" on the left and the coupon state on the right ("2张可用",
 * "-10", "无可用优惠券"). A disabled row shows its value in gray and ignores taps in its callers.
 */
public class CouponItemView extends LinearLayout {

    private TextView usedValueTv;
    private boolean enable;

    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // 10 dp in pixels, truncated by the int cast; half of it spaces the arrow from the value
        // text.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        TextView titleTv = new TextView(context);
        titleTv.setText("优惠券");
        titleTv.setTextColor(getResources().getColor(R.color.color_333));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        usedValueTv = new TextView(context);
        usedValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        usedValueTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
        usedValueTv.setCompoundDrawablePadding(padding / 2);
        addView(usedValueTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Rows start disabled, so the value is gray until a caller enables them.
        setEnableState(false);
    }

    public void setUsedValue(String value) {
        usedValueTv.setText(value);
    }

    public void setEnableState(boolean enable) {
        this.enable = enable;
        usedValueTv.setTextColor(getResources().getColor(enable ? R.color.color_ff5236 : R.color.color_999));
    }

    public boolean isEnable() {
        return enable;
    }
}
