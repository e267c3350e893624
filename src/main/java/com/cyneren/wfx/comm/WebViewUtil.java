package com.cyneren.wfx.comm;

import android.content.Context;
import android.webkit.WebView;

import com.shopex.comm.MLog;

public class WebViewUtil {

    /** Loads the page plainly, without the app's sign-in headers. */
    public static void loadDefaultUrl(String url, WebView webView, Context context) {
        if (webView == null || url == null) {
            return;
        }
        MLog.i("WebViewUtil", "load " + url);
        webView.loadUrl(url);
    }
}
