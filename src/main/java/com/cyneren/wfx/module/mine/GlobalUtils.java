/*
 * Holds the directory for pictures made for sharing, resolved once when the class loads, and
 * formats server timestamps that may be in seconds or milliseconds.
 */
package com.cyneren.wfx.module.mine;

import android.os.Environment;
import android.text.TextUtils;

import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GlobalUtils {
    /** Where pictures made for sharing are written. */
    public static final String PIC_TEMP_SAVE_PATH = picturesDir();

    private static String picturesDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the internal
        // fallback.
        File dir = ShopexApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(ShopexApplication.getInstance().getFilesDir(), "pictures");
        }
        // Creates any missing parent directories; the result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A server time (seconds, or milliseconds) as "2018-05-01 13:45"; "" for none. */
    public static String formatTime(String time) {
        long value = Utils.str2Long(time);
        // An empty string or a non-positive value gives "".
        if (TextUtils.isEmpty(time) || value <= 0) {
            return "";
        }
        // Values below 1e11 count as seconds: 1500000000 becomes 1500000000000 ms, while a
        // millisecond value passes unchanged.
        if (value < 100000000000L) {
            value *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(value));
    }
}
