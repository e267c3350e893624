/*
 * Wraps a DialogPlus prompt shown while the user pays in a separate app. The dialog is built
 * lazily on the first show or postShow and reused afterwards. Its two buttons forward to an
 * OnPayButtonClickListener. The cancel-side button also closes the dialog itself, while the
 * confirm button leaves closing to the caller. The dialog is created with cancelable set to false.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.MLog;
import com.cyneren.wfx.R;

public class PayDialog {

    private Context ctx;
    private DialogPlus mDialog;
    private OnPayButtonClickListener onPayButtonClickListener;

    public PayDialog(Context ctx) {
        this.ctx = ctx;
    }

    public void setOnPayButtonClickListener(OnPayButtonClickListener onPayButtonClickListener) {
        this.onPayButtonClickListener = onPayButtonClickListener;
    }

    /**
     * The dialog is created once and cached, so later show and postShow calls reuse the same
     * dialog and views.
     */
    private DialogPlus getDialog() {
        if (mDialog != null) {
            return mDialog;
        }

        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_dialog_common, null);
        mDialog = DialogPlus.newDialog(ctx)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogPlus dialog) {
                        MLog.e("PayDialog", "oncancel");
                    }
                }).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        MLog.e("PayDialog", "onDismiss");
                    }
                })
                .create();

        TextView cancel_secondly = (TextView) view.findViewById(R.id.dialog_cancel_text);
        TextView confirm_secondly = (TextView) view.findViewById(R.id.dialog_confirm_text);
        TextView tv_hint_secondly_pay = (TextView) view.findViewById(R.id.dialog_message);
        tv_hint_secondly_pay.setText("请您在新打开的支付APP中完成支付");
        cancel_secondly.setText("遇到问题");
        confirm_secondly.setText("已完成");

        cancel_secondly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener field is read at click time, so it can be set or replaced after the
                // dialog has been built.
                if (onPayButtonClickListener != null) {
                    onPayButtonClickListener.onPayCancelClick();
                }
                // Dismissal happens after the callback, so the listener runs while the dialog is
                // still showing.
                mDialog.dismiss();
            }
        });

        // Unlike the cancel button, confirm does not dismiss; the caller must call dismiss() when
        // the payment result is settled.
        confirm_secondly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onPayButtonClickListener != null) {
                    onPayButtonClickListener.onPayConfirmClick();
                }
            }
        });

        return mDialog;
    }

    public void show() {
        getDialog().show();
    }

    public void postShow() {
        getDialog().postShow();
    }

    /**
     * Acts on the cached dialog directly, so show or postShow must have run first.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnPayButtonClickListener {

        void onPayConfirmClick();

        void onPayCancelClick();
    }
}
