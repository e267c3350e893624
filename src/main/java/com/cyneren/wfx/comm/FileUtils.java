/*
 * Copies an image file into the system gallery, then asks the media scanner to index that file; a
 * null or missing file is skipped.
 */
package com.cyneren.wfx.comm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.shopex.comm.MLog;

import java.io.File;

public class FileUtils {

    /** Adds the image file to the gallery under name and tells the media scanner. */
    public static void insertImageToMediaStore(Context context, File file, String name) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
        // Sent even when the insert above failed and was only logged, so the file itself is still
        // scanned.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
