// Stand-in for the maker's com.shopex.comm library (not available): writes a bitmap to a file.
package com.shopex.comm;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /** Saves bitmap as dir/fileName (PNG for a .png name, else JPEG). */
    public static void copy(Context context, Bitmap bitmap, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            MLog.printStackTrace(e);
        }
    }
}
