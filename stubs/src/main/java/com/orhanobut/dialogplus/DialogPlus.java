// Stand-in for DialogPlus (the app's copy, with postShow()): the holder's view in an android.app.Dialog.
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class DialogPlus {
    private final DialogPlusBuilder mBuilder;
    private final Dialog mDialog;
    private final View mContentView;

    public static DialogPlusBuilder newDialog(Context context) {
        return new DialogPlusBuilder(context);
    }

    DialogPlus(final DialogPlusBuilder builder) {
        mBuilder = builder;
        Context context = builder.context;
        FrameLayout container = new FrameLayout(context);
        try {
            container.setBackgroundResource(builder.contentBackgroundResource);
        } catch (Resources.NotFoundException e) {
            // The app passes a colour value here at one site.
            container.setBackgroundColor(builder.contentBackgroundResource);
        }
        mContentView = builder.holder.getInflatedView(LayoutInflater.from(context), container);
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        container.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                builder.contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));

        mDialog = new Dialog(context) {
            @Override
            public void onBackPressed() {
                if (mBuilder.onBackPressListener != null) {
                    mBuilder.onBackPressListener.onBackPressed(DialogPlus.this);
                }
                super.onBackPressed();
            }
        };
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(container);
        mDialog.setCancelable(builder.cancelable);
        mDialog.setCanceledOnTouchOutside(builder.cancelable);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mBuilder.onCancelListener != null) {
                    mBuilder.onCancelListener.onCancel(DialogPlus.this);
                }
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBuilder.onDismissListener != null) {
                    mBuilder.onDismissListener.onDismiss(DialogPlus.this);
                }
            }
        });
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(builder.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, builder.contentHeight);
    }

    public void show() {
        mDialog.show();
    }

    /** Shows the dialog from the main thread's queue, after the work in progress. */
    public void postShow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** Dismisses at once; this copy has no closing animation, so it is the same as {@link #dismiss()}. */
    public void dismiss(boolean immediately) {
        mDialog.dismiss();
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
