/*
 * Builds, shows and returns a two-button message dialog whose theme, layout, button labels,
 * cancelability and click listener are set beforehand through chained setters that each return
 * this. showDialogWithMessage fills any unset option with a built-in default, inflates the layout,
 * writes the message and labels into it, and wires both buttons so each first dismisses the dialog
 * and then calls the matching listener method if one is set. The created Dialog is kept in a field
 * so dismissDiaLog can close the most recent one; calling it before any show does nothing.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;

/**
 * Simple Message Dialog
 */
public class SimpleMessageDialog {
    /**
     * Most recently built dialog; replaced on each showDialogWithMessage call and null until the
     * first one.
     */
    private Dialog simpleMessageDialog;
    /**
     * -1 is a sentinel meaning no theme chosen yet; it is replaced by the shared dialog style at
     * show time, and the layout field below works the same way.
     */
    private int dialog_style = DEFAULT_DIALOG_STYLE;
    private int content_view_res = DEFAULT_CONTENT_VIEW_STYLE;
    private String ok_title;
    private String cancel_title;
    /**
     * One flag drives touch-outside cancelling, back-key cancelling and search-key consumption
     * alike; defaults to true.
     */
    private boolean cancelable = true;
    private OnButtonsClickListener onButtonsClickListener;

    public interface OnButtonsClickListener {
        public void onCancel();
        public void onOk();
    }

    private static final int DEFAULT_DIALOG_STYLE = -1;
    private static final int DEFAULT_CONTENT_VIEW_STYLE = -1;

    /**
     * Defaults are written back into the fields, so after one call the getters report the resolved
     * values and later calls reuse them unless a setter overrides them first. The layout must
     * contain the message, label and button ids looked up below, otherwise a lookup returns null
     * and the following call on it throws.
     */
    public Dialog showDialogWithMessage(Activity activity, String messageStr) {
        if (dialog_style == DEFAULT_DIALOG_STYLE) {
            dialog_style = R.style.comm_dialog_style;
        }

        if (content_view_res == DEFAULT_CONTENT_VIEW_STYLE) {
            content_view_res = R.layout.layout_dialog_common;
        }

        // Null and empty labels both fall back to the built-in defaults, here and for the cancel
        // label below.
        if (TextUtils.isEmpty(ok_title)) {
            ok_title = "确定";
        }

        if (TextUtils.isEmpty(cancel_title)) {
            cancel_title = "取消";
        }

        simpleMessageDialog = new Dialog(activity, dialog_style);


        View messageDialog    = activity.getLayoutInflater().inflate(content_view_res, null);
        simpleMessageDialog.setContentView(messageDialog);
        TextView title_cancel = (TextView) messageDialog.findViewById(R.id.dialog_cancel_text);
        TextView title_confirm = (TextView) messageDialog.findViewById(R.id.dialog_confirm_text);
        TextView message_content = (TextView) messageDialog.findViewById(R.id.dialog_message);
        message_content.setText(messageStr);
        title_cancel.setText(cancel_title);
        title_confirm.setText(ok_title);

        LinearLayout dialog_cancel = (LinearLayout) messageDialog.findViewById(R.id.dialog_cancle_button);
        LinearLayout dialog_confirm = (LinearLayout) messageDialog.findViewById(R.id.dialog_confirm_button);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the listener is invoked with this dialog
                // already closing; the confirm button follows the same order.
                dismissDiaLog();
                if (getOnButtonsClickListener() != null) {
                    onButtonsClickListener.onCancel();
                }
            }
        });

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiaLog();
                if (getOnButtonsClickListener() != null) {
                    onButtonsClickListener.onOk();
                }
            }
        });

        simpleMessageDialog.setCanceledOnTouchOutside(cancelable);
        simpleMessageDialog.setCancelable(cancelable);
        // Consumes the search key only when the dialog is not cancelable; every other key, and
        // search when cancelable, returns false and falls through to default handling.
        simpleMessageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean ishandle = false;
                if (keyCode == KeyEvent.KEYCODE_SEARCH && !cancelable)
                    ishandle = true;
                return ishandle;
            }
        });
        // When the activity is finishing the dialog is still built and returned, but show is
        // skipped.
        if (activity != null && !activity.isFinishing()) {
            simpleMessageDialog.show();
        }
        return simpleMessageDialog;
    }

    public void dismissDiaLog() {
        // Guards calls made before any dialog has been built.
        if(simpleMessageDialog != null){
            simpleMessageDialog.dismiss();
        }
    }

    public int getDialog_style() {
        return dialog_style;
    }

    public SimpleMessageDialog setDialog_style(int dialog_style) {
        this.dialog_style = dialog_style;
        return this;
    }

    public int getContent_view_res() {
        return content_view_res;
    }

    public String getOk_title() {
        return ok_title;
    }

    public SimpleMessageDialog setOk_title(String ok_title) {
        this.ok_title = ok_title;
        return this;
    }

    public String getCancel_title() {
        return cancel_title;
    }

    public SimpleMessageDialog setCancel_title(String cancel_title) {
        this.cancel_title = cancel_title;
        return this;
    }

    public SimpleMessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OnButtonsClickListener getOnButtonsClickListener() {
        return onButtonsClickListener;
    }

    public SimpleMessageDialog setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
        this.onButtonsClickListener = onButtonsClickListener;
        return this;
    }

    public SimpleMessageDialog setContent_view_res(int content_view_res) {
        this.content_view_res = content_view_res;
        return this;
    }
}
