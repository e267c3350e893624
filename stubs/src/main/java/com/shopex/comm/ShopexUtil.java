// Stand-in for the maker's com.shopex.comm library (not available): network state.
package com.shopex.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ShopexUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
