/*
 * Shows a plain Dialog asking the user to finish paying in the payment app, with a cancel action
 * and a done action. Cancel only closes the dialog. Done closes it when the host is already an
 * OrderDetailActivity; otherwise it opens the order detail for trade_id and finishes the host
 * activity. The shown dialog is returned so the caller can dismiss it.
 */
package com.cyneren.wfx.module.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;

public class PayingAlertDialog {
    public static Dialog showPayingDialog(final Activity ctx, final String trade_id) {
        final Dialog dialog = new Dialog(ctx, R.style.comm_dialog_style);
        View view = ctx.getLayoutInflater().inflate(R.layout.layout_dialog_common, null);
        dialog.setContentView(view);
        TextView cancel_secondly = (TextView) view.findViewById(R.id.dialog_cancel_text);
        TextView confirm_secondly = (TextView) view.findViewById(R.id.dialog_confirm_text);
        TextView tv_hint_secondly_pay = (TextView) view.findViewById(R.id.dialog_message);
        tv_hint_secondly_pay.setText("请您在新打开的支付APP中完成支付");
        cancel_secondly.setText("取消");
        confirm_secondly.setText("已完成");

        // Clicks are bound to the LinearLayout button containers rather than the text views, so
        // the whole button area responds.
        LinearLayout dialog_cancel_button = (LinearLayout) view.findViewById(R.id.dialog_cancle_button);
        LinearLayout dialog_confirm_button = (LinearLayout) view.findViewById(R.id.dialog_confirm_button);
        dialog_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the order detail screen itself, done only closes the dialog instead of
                // opening another detail screen on top.
                if (ctx instanceof OrderDetailActivity) {
                    dialog.dismiss();
                } else {
                    UiHelper.startOrderDetail(ctx, trade_id);
                    ctx.finish();
                }
            }
        });
        // Tapping outside the dialog closes it, just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

}
