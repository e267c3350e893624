/*
 * Copies a file byte for byte to a new path, creating the destination folders first. It reports
 * the result as a boolean instead of throwing.
 */
package com.cyneren.wfx.comm.rongcloud;

import com.shopex.comm.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local file operations for pictures.
 */
public class FileModelController {

    /** Copies the file at sourcePath to destPath, making its folder; false when it cannot. */
    public static boolean copyFile(String sourcePath, String destPath) {
        File source = new File(sourcePath);
        // A missing path or a directory returns false before any folder is made.
        if (!source.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            // If the folders cannot be made, the FileOutputStream below throws and the method
            // returns false.
            dest.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams even when a read or write throws. An existing
        // file at destPath is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop. Each chunk of up to
            // 8192 bytes is written as it is read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            MLog.printStackTrace(e);
            return false;
        }
    }
}
