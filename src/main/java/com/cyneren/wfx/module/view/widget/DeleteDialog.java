/*
 * Builds and shows a title-less Dialog whose only content is a padded white "删除" text. A tap
 * dismisses the dialog before calling the listener with the tapped view. Touching outside cancels
 * the dialog without calling the listener.
 */
package com.cyneren.wfx.module.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A small dialog with one "删除" item; tapping it closes the dialog and runs the given listener.
 */
public class DeleteDialog {

    public static void with(Activity activity, final View.OnClickListener onDeleteListener) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, which is why it runs first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView deleteTv = new TextView(activity);
        // 16 dp in pixels; each side gets three times that, 48 dp, to widen the item.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        deleteTv.setPadding(padding * 3, padding, padding * 3, padding);
        deleteTv.setGravity(Gravity.CENTER);
        deleteTv.setBackgroundColor(0xFFFFFFFF);
        deleteTv.setTextColor(0xFF333333);
        deleteTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        deleteTv.setText("删除");
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDeleteListener.onClick(v);
            }
        });
        dialog.setContentView(deleteTv);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
