// Stand-in for the maker's com.shopex.comm library (not available): logging switched by DEBUG.
package com.shopex.comm;

import android.util.Log;

public class MLog {

    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(e), e);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable e) {
        if (DEBUG) {
            Log.e("MLog", Log.getStackTraceString(e));
        }
    }
}
