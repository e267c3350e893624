/*
 * Builds a horizontal panel in code: a 40 dp image with a placeholder, a weighted
 * title-and-description column, and a receive button text. setViewInfo fills these from one
 * EncourageInfo and switches the button between its received and not-received looks. Tapping
 * anywhere on the panel opens a web page built from the event id and trade id last set, which
 * default to empty strings.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;

/**
 * The encouragement money panel of a paid order: icon, title and description, and a button that
 * opens the page where the money of this event and trade is received.
 */
public class EncourageMoneyView extends LinearLayout implements View.OnClickListener {

    private final SimpleDraweeView iconIv;
    private final TextView titleTv;
    private final TextView descTv;
    private final TextView receiveTv;
    /**
     * These start empty rather than null, so a tap before setEvent_id or setTrade_id still passes
     * non-null strings to the url builder.
     */
    private String event_id = "";
    private String trade_id = "";

    public EncourageMoneyView(Context context) {
        this(context, null);
    }

    public EncourageMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        float density = getResources().getDisplayMetrics().density;
        // 12 dp in pixels, used for the outer padding, the text column's side gaps and, halved
        // vertically, the button's padding.
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);

        iconIv = new SimpleDraweeView(context);
        iconIv.getHierarchy().setPlaceholderImage(R.drawable.default_img);
        int iconSize = (int) (40 * density);
        addView(iconIv, new LayoutParams(iconSize, iconSize));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(padding, 0, padding, 0);
        titleTv = new TextView(context);
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textLayout.addView(titleTv);
        descTv = new TextView(context);
        descTv.setTextColor(0xFF999999);
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textLayout.addView(descTv);
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        receiveTv = new TextView(context);
        receiveTv.setGravity(Gravity.CENTER);
        receiveTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        receiveTv.setPadding(padding, padding / 2, padding, padding / 2);
        addView(receiveTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is on the whole panel rather than the button, so the button text has no
        // click handler of its own.
        setOnClickListener(this);
    }

    public void setViewInfo(TradeArr.EncourageInfo info) {
        // info must not be null; its icon string is loaded by Fresco as an image URI.
        iconIv.setImageURI(info.icon);
        titleTv.setText(info.title);
        descTv.setText(info.desc);
        // Only is_recv equal to 1 counts as received and shows "查看" in gray; any other value shows
        // "领取" in white on red.
        boolean received = info.is_recv == 1;
        receiveTv.setText(received ? "查看" : "领取");
        receiveTv.setTextColor(received ? 0xFF777777 : 0xFFFFFFFF);
        receiveTv.setBackgroundColor(received ? 0xFFE6E7EC : 0xFFFF5236);
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    @Override
    public void onClick(View v) {
        UiHelper.startYLBaseWebViewActivity(getContext(), ServerUrl.GetEncourageMoney(event_id, trade_id));
    }
}
