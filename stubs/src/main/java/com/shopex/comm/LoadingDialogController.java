// Stand-in for the maker's com.shopex.comm library (not available): one shared progress dialog.
package com.shopex.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LoadingDialogController {

    private static final LoadingDialogController instance = new LoadingDialogController();

    private ProgressDialog dialog;
    private Context owner;

    public static LoadingDialogController getInstance() {
        return instance;
    }

    /** Shows the dialog on context; while it already shows there, only the message changes. */
    public void showProgressDialog(final String message, final Context context) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && owner == context && dialog.isShowing()) {
                    dialog.setMessage(message);
                    return;
                }
                dismiss();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dialog = new ProgressDialog(context);
                dialog.setMessage(message);
                dialog.show();
                owner = context;
            }
        });
    }

    public void dismissProgressDialog() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone
            }
        }
        dialog = null;
        owner = null;
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
