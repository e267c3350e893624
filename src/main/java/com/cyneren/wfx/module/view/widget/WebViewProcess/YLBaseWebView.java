package com.cyneren.wfx.module.view.widget.WebViewProcess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The app's WebView. Pages call the native side through the "android" object:
 * android.__yl_bridge_invoke(name, dataJSON) is handed to WebViewProcessHelper on the main thread.
 */
public class YLBaseWebView extends WebView {

    private WebViewProcessHelper mProcessHelper;

    public YLBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        if (isInEditMode()) return;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        mProcessHelper = new WebViewProcessHelper(this, new BaseWebViewProcess());
        addJavascriptInterface(new JSBridge(), "android");
    }

    public void setProcess(IWebViewProcess process) {
        mProcessHelper.setProcess(process);
    }

    public void setHandleMenuListener(WebViewProcessHelper.HandleShareMenuListener listener) {
        mProcessHelper.setShareMenuHandleListener(listener);
    }

    private class JSBridge {

        @JavascriptInterface
        public void __yl_bridge_invoke(final String jsFunctionName, final String dataJSONStr) {
            // Pages call in on the bridge thread; the native work touches views.
            post(new Runnable() {
                @Override
                public void run() {
                    mProcessHelper.startProcessJS(jsFunctionName, dataJSONStr);
                }
            });
        }
    }
}
