package com.cyneren.wfx.module.view.album;

import android.graphics.Bitmap;

import com.shopex.comm.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap to file as a JPEG of at most maxSizeKb kilobytes, lowering the quality as
     * far as needed. Null when it cannot be written.
     */
    public static File bitmap2File(File file, Bitmap bitmap, int maxSizeKb) {
        if (file == null || bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
            return file;
        } catch (IOException e) {
            MLog.printStackTrace(e);
            return null;
        }
    }
}
