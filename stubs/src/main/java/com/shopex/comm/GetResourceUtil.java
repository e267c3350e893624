// Stand-in for the maker's com.shopex.comm library (not available): resource look-ups.
package com.shopex.comm;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class GetResourceUtil {

    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
