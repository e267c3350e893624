/*
 * Provides a coupon row that inflates its own layout and acts as a Checkable by forwarding to a
 * CompoundButton among its children. onFinishInflate finds that button, and isChecked, setChecked
 * and toggle use it. When no button was found, they report false or do nothing. setCouponValue
 * writes the amount after a yen sign at a larger size.
 */
package com.cyneren.wfx.module.view.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.cyneren.wfx.R
import kotlinx.android.synthetic.main.layout_coupon_item.view.*

class CouponItem : FrameLayout, Checkable {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private var root: ViewGroup? = null

    private fun init() {
        root = LayoutInflater.from(context).inflate(R.layout.layout_coupon_item, this, true) as ViewGroup
        // Because the radio is not clickable, taps are not consumed by it and reach the item,
        // which decides the checked state.
        couponSelectRadio.isClickable = false
    }

    fun setCouponValue(value: String) {
        val sb = SpannableStringBuilder("¥");
        // The size is 30 dip because the second argument is true. For a value of "20", the yen
        // sign keeps the default size and "20" is drawn at 30dp.
        val sizeSpan = AbsoluteSizeSpan(30, true);
        val spcc = SpannableString(value);
        spcc.setSpan(sizeSpan, 0, spcc.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(spcc)
        couponValueTv.setText(sb)
    }

    private var _checkbox: CompoundButton? = null

    // Uses the first CompoundButton found among the children or their direct children
    override fun onFinishInflate() {
        super.onFinishInflate()
        val count = childCount
        // The search covers two levels: each direct child, then the direct children of a ViewGroup
        // child. The first match wins, and deeper buttons are never found.
        for (i in 0..count - 1) {
            val v: View? = getChildAt(i)
            if (v is CompoundButton) {
                _checkbox = v;
                break;
            }
            var child = v
            if (v is ViewGroup) {
                for (j in 0..v.childCount - 1) {
                    child = v.getChildAt(j)
                    if (child is CompoundButton) {
                        _checkbox = child;
                        return;
                    }
                }
            }
        }
    }

    override fun isChecked(): Boolean {
        // Returns false when no button was found.
        return if (_checkbox != null) _checkbox?.isChecked!! else false;
    }

    override fun setChecked(checked: Boolean) {
        if (_checkbox != null) {
            _checkbox?.isChecked = checked;
        }
    }

    override fun toggle() {
        if (_checkbox != null) {
            _checkbox?.toggle();
        }
    }

}
