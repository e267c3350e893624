/*
 * Shows one analysis figure as a centred value line above a label line and keeps the feature it
 * was built from. The value starts at "0" and changes only through setValue. setData sets only the
 * label and stores the feature, whose name is used to match figures to this item.
 */
package com.cyneren.wfx.module.view.widget.LinearListView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.bean.EntHome;

/**
 * One figure of the home page's analysis row: its value above its label. The feature's name is
 * the key its value is requested and answered under.
 */
public class OrderInfoItemLayout extends LinearLayout {

    /**
     * Null until setData runs; getFeatures returns it as stored.
     */
    private EntHome.HoriFeatures features;
    private final TextView valueTv;
    private final TextView labelTv;

    public OrderInfoItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        valueTv = new TextView(context);
        valueTv.setTextColor(0xFF333333);
        valueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueTv.setText("0");
        addView(valueTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        labelTv = new TextView(context);
        labelTv.setTextColor(0xFF999999);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(labelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * features must not be null. Its label is shown and the value is left as it was.
     */
    public void setData(EntHome.HoriFeatures features) {
        this.features = features;
        labelTv.setText(features.label);
    }

    public EntHome.HoriFeatures getFeatures() {
        return features;
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }
}
