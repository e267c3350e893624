// Stand-in for the maker's com.shopex.comm library (not available): app version.
package com.shopex.comm;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
