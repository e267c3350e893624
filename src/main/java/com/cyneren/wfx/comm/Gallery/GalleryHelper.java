/*
 * Builds a bottom-sheet DialogPlus with three centred rows, take photo, pick from album and
 * cancel, and each row closes the sheet. The first two rows hand a fresh temp-file Uri to the
 * given CameraCore. onTakePhotoResult checks a returned path and keeps it only when the file
 * exists and is not empty.
 */
package com.cyneren.wfx.comm.Gallery;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.cyneren.wfx.comm.AlbumUtil.CameraCore;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;

import java.io.File;

/** Picking a photo: the bottom sheet "拍照 / 从相册选择 / 取消" and the camera's output file. */
public class GalleryHelper {

    /** A new file in the app's temp folder for the camera to write to. */
    public static Uri getImageURI(Activity activity) {
        // The millisecond time stamp gives each call a new name, unless two calls fall in the same
        // millisecond.
        return Uri.fromFile(DataSource.getWfxTmpFile("photo_" + System.currentTimeMillis() + ".jpg"));
    }

    /** The taken photo's path, or "" when the camera wrote nothing. */
    public static String onTakePhotoResult(Activity activity, String filePath) {
        if (filePath == null) {
            return "";
        }
        File file = new File(filePath);
        // A zero-length file counts as no photo, the same as a missing one.
        return file.exists() && file.length() > 0 ? filePath : "";
    }

    public DialogPlus getPhotoDialog(final Activity activity, final CameraCore cameraCore) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView takePhoto = addItem(activity, content, "拍照");
        TextView album = addItem(activity, content, "从相册选择");
        TextView cancel = addItem(activity, content, "取消");
        // The cancel row is greyed to set it apart from the two actions.
        cancel.setTextColor(Color.parseColor("#999999"));
        // Built before the listeners so each click handler can dismiss it, which is why it is
        // final.
        final DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(content))
                .setGravity(Gravity.BOTTOM)
                .create();
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cameraCore.getPhotoFromCamera(activity, getImageURI(activity));
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The album choice gets its own new temp Uri, separate from any the camera row
                // made.
                cameraCore.getPhotoFromAlbum(getImageURI(activity));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Appends a full-width row, 50dp tall after Utils.dp2px, with centred 16sp text, and returns
     * it so the caller can attach a listener.
     */
    private static TextView addItem(Activity activity, LinearLayout parent, String text) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(activity, 50)));
        return item;
    }
}
