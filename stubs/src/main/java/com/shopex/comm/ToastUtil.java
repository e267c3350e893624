// Stand-in for the maker's com.shopex.comm library (not available): short toasts, from any thread.
package com.shopex.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(final Context context, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }
}
