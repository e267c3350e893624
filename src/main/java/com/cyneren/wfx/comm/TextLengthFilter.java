/*
 * An InputFilter.LengthFilter that also shows a toast message whenever an edit would push the text
 * past the maximum length, then lets the base filter limit the text as usual.
 */
package com.cyneren.wfx.comm;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.shopex.comm.ToastUtil;

/**
 * 输入框超出最大字数提示
 */
public class TextLengthFilter extends InputFilter.LengthFilter {

    private Context mContext;
    private int mLen;
    private String mTip;

    public TextLengthFilter(Context context, int max, String tip) {
        super(max);
        mLen = max;
        mContext = context;
        mTip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The length that remains after removing the replaced range. For example, with max 10, 8
        // chars in dest and an insertion of 3, 8 + 3 = 11 > 10, so the tip is shown and the base
        // filter keeps only 2 of the new chars.
        int destLen = dest.length() - (dend - dstart);
        if (destLen + source.length() > mLen) {
            ToastUtil.showMessage(mContext, mTip);
        }
        // The whole source length is counted even when start and end select less of it. The tip is
        // only a notice, and the actual trimming is still done here.
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
