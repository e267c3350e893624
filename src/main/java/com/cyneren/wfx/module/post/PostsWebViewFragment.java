/*
 * Hosts the posts list page in a web view without a title bar, and hands the page data that
 * `DataSource.pre_load_response` caches by URL. When the page sends a preload request,
 * `MainPageProcessor` parses it into `preloadJSBean`. If the response is already cached, it calls
 * the page's answer callback with true and then its func callback with the data. Otherwise it
 * answers false and sets `isWaitingForPreload`, and the next `PRELOADEVENT` received through the
 * EventBus subscription delivers the data instead. Each delivery removes the cache entry, and
 * pull-to-refresh reloads a URL derived from the current page.
 */
package com.cyneren.wfx.module.post;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.shopex.comm.MLog;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.WebViewUtil;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.PreloadJSBean;
import com.cyneren.wfx.module.view.widget.WebViewProcess.YLBaseWebView;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewFragment;

import org.greenrobot.eventbus.Subscribe;

public class PostsWebViewFragment extends YLBaseWebViewFragment {

    /**
     * The last preload request parsed from the page; `onPreLoad` reads its `url` and
     * `callback.func` later, so it must be set before a waiting event is handled.
     */
    private PreloadJSBean preloadJSBean;
    /**
     * True only between a preload request that found nothing cached and the next preload event, so
     * events with no pending request do nothing.
     */
    private boolean isWaitingForPreload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onPreLoad(PlatformMainActivity.PRELOADEVENT event) {
        if (isWaitingForPreload) {
            MLog.e("onPreLoad", "还未请求完 eventbus 消息");
            isWaitingForPreload = false;
            // The cached text goes into the call as it is, e.g. func `app.cb` with data `{"a":1}`
            // runs `app.cb({"a":1})`.
            String preload_data = DataSource.pre_load_response.get(preloadJSBean.url);
            mWebView.evaluateJavascript(String.format(preloadJSBean.callback.func + "(%s)", preload_data), null);
            // Removing the entry keeps the same response from being delivered to the page a second
            // time.
            DataSource.pre_load_response.remove(preloadJSBean.url);
        }
    }

    @Override
    protected void onClose() {
        // Only steps back through web history; with no history this does nothing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        BaseWebViewPullToRefreshListener pullToRefreshListener = new BaseWebViewPullToRefreshListener();
        //hide the title bar of the posts list
        titleBarLayout.setVisibility(v.GONE);
        mWebView.setProcess(new MainPageProcessor());
        pullToRefreshWebView.setOnRefreshListener(pullToRefreshListener);
    }

    @Override
    protected void onWebViewProgressChanged(final int newProgress) {
        super.onWebViewProgressChanged(newProgress);
    }

    @Override
    protected void setBackLeftBG() {
        tv_back_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_back, 0, 0, 0);
    }

    private class MainPageProcessor extends BaseWebViewProcess {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onPreloadRequest(WebView mWebView, Activity mActivity, String url) {
            super.onPreloadRequest(mWebView, mActivity, url);
            // The `url` argument carries JSON describing the request, not a page address.
            preloadJSBean = JSON.parseObject(url, PreloadJSBean.class);
            String preload_data = DataSource.pre_load_response.get(preloadJSBean.url);
            if (preload_data != null) {
                isWaitingForPreload = false;
                MLog.e("onPreloadRequest", "直接获取请求完的数据");
                // The answer callback runs before the data so the page learns the data is coming
                // right away rather than through a later event.
                mWebView.evaluateJavascript(String.format(preloadJSBean.callback.answer + "(%s)", "true"), null);
                mWebView.evaluateJavascript(String.format(preloadJSBean.callback.func + "(%s)", preload_data), null);
                DataSource.pre_load_response.remove(preloadJSBean.url);
            } else {
                isWaitingForPreload = true;
                MLog.e("onPreloadRequest", "还未请求完");
                // False tells the page to wait; the data will arrive through `onPreLoad`.
                mWebView.evaluateJavascript(String.format(preloadJSBean.callback.answer + "(%s)", "false"), null);
            }

        }
    }


    /**
     * Static, so it keeps no reference to the fragment and works only on the view passed to
     * `onRefresh`.
     */
    private static class BaseWebViewPullToRefreshListener implements PullToRefreshBase.OnRefreshListener<YLBaseWebView> {

        @Override
        public void onRefresh(PullToRefreshBase<YLBaseWebView> refreshView) {
            YLBaseWebView webView = refreshView.getRefreshableView();
            // The reload address is built by `getReloadMainH5` from whatever URL the web view
            // currently shows.
            String url = ServerUrl.OTHER.getReloadMainH5(webView.getUrl());
            WebViewUtil.loadDefaultUrl(url, webView, webView.getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dark status bar mode is applied again on every resume, since another screen may have
        // changed it.
        ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(),true);
    }
}
