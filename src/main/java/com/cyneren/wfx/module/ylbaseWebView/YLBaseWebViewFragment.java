/*
 * Shows one web page inside a BaseFragment. initView builds the views, puts a YLBaseWebView inside
 * a pull-to-refresh container, connects the chrome and page clients, and then loads the start URL.
 * Load progress and the page title come back through the chrome client. Every link the page
 * follows is passed to WebViewProcessHelper.processInnerUrl, together with one shared
 * BaseWebViewProcess. The share button and the web view's share-menu callbacks work together: a
 * click asks the page for its share data, and the page's answer opens a ShareDialog.
 */
package com.cyneren.wfx.module.ylbaseWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.WebViewUtil;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.IWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.WebViewProcess.YLBaseWebView;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.BaseShareModelRepository;

/**
 * A web page with a title bar: loads the URL from its arguments ("KEY_URL", or "key_SHORT_URL"),
 * shows the page's title, sends the app's own links (ylwfx:, service:, ...) to the native screens
 * and lets the page show its share button. Arguments: "key_title" fixes the title,
 * "isShowTitleBar" and "ispullTorefresh" (both default true) switch the bar and pull-to-reload.
 */
public class YLBaseWebViewFragment extends BaseFragment implements YLBaseWebViewActivity.OnActivityResultListener,
        WebViewProcessHelper.HandleShareMenuListener, View.OnClickListener {

    /**
     * This is the view held by pullToRefreshWebView, and it stays null until initView runs; for
     * that reason onDestroy checks it before destroying it.
     */
    protected YLBaseWebView mWebView;
    protected PullToRefreshBase<YLBaseWebView> pullToRefreshWebView;
    protected View titleBarLayout;
    protected TextView tv_back_title;
    protected TextView tv_bar_title;
    protected ImageView iv_share;
    protected ProgressBar progressBar;

    /**
     * One processor is kept for the fragment's whole life and is handed to every link decision the
     * page makes.
     */
    private final IWebViewProcess urlProcess = new BaseWebViewProcess();
    /**
     * Set once in initView: when it is true, the titles that pages report never replace the fixed
     * one.
     */
    private boolean isFixedTitle;

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_yl_base_web_view;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // getArguments() is null when the fragment is created without arguments; an empty Bundle
        // then makes both switches default to true and every string come back null.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        titleBarLayout = v.findViewById(R.id.titleBarLayout);
        tv_back_title = (TextView) v.findViewById(R.id.tv_back_title);
        tv_bar_title = (TextView) v.findViewById(R.id.tv_bar_title);
        iv_share = (ImageView) v.findViewById(R.id.iv_share);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // The library calls createRefreshableView to build its inner view, so the YLBaseWebView
        // created here is the one getRefreshableView returns below.
        pullToRefreshWebView = new PullToRefreshBase<YLBaseWebView>(getActivity()) {
            @Override
            protected YLBaseWebView createRefreshableView(Context context, AttributeSet attrs) {
                return new YLBaseWebView(context, attrs);
            }
        };
        ((FrameLayout) v.findViewById(R.id.webViewLayout)).addView(pullToRefreshWebView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView = pullToRefreshWebView.getRefreshableView();

        titleBarLayout.setVisibility(arguments.getBoolean(Constants.KEY_IS_SHOW_TITLE_BAR, true) ? View.VISIBLE : View.GONE);
        String title = arguments.getString("key_title");
        // An empty key_title counts as absent, so the bar shows page titles: with "" isFixedTitle
        // is false and onReceivedTitle takes over.
        isFixedTitle = !TextUtils.isEmpty(title);
        tv_bar_title.setText(title);
        setBackLeftBG();
        tv_back_title.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        if (arguments.getBoolean(Constants.KEY_IS_PULL_TO_REFRESH, true)) {
            pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<YLBaseWebView>() {
                @Override
                public void onRefresh(PullToRefreshBase<YLBaseWebView> refreshView) {
                    // The pull indicator stays up until onPageFinished calls onRefreshComplete
                    // after the reload.
                    mWebView.reload();
                }
            });
        } else {
            // With the mode DISABLED there is no pull gesture, but onPageFinished still calls
            // onRefreshComplete, which has nothing to end.
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Registers this fragment with the web view, so the page's share-menu calls arrive at
        // onShowShareMenu, onHideShareMenu and onShare below.
        mWebView.setHandleMenuListener(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onWebViewProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (!isFixedTitle) {
                    tv_bar_title.setText(pageTitle);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, while false lets
                // it navigate; the helper decides which.
                return WebViewProcessHelper.processInnerUrl(view, getActivity(), url, urlProcess);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pullToRefreshWebView.onRefreshComplete();
            }
        });

        String url = arguments.getString(Constants.KEY_URL);
        // KEY_URL wins, and the short URL is read only when KEY_URL is null or empty; when both
        // are empty nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            url = arguments.getString(Constants.KEY_SHORT_URL);
        }
        if (!TextUtils.isEmpty(url)) {
            // Pages built from the stored domain come without a scheme.
            if (!url.contains("://")) {
                url = "https://" + url;
            }
            WebViewUtil.loadDefaultUrl(url, mWebView, getActivity());
        }
    }

    /** The title bar's back: back through the page's history, then close the screen. */
    protected void onClose() {
        // Back goes through the page history first, and the activity finishes only when there is
        // no page to return to.
        if (!goBack()) {
            getActivity().finish();
        }
    }

    /** Goes back one page; false when the page has no history. */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    protected void onWebViewProgressChanged(final int newProgress) {
        // At 100 the bar is hidden; any other value, for example 40, shows it at 40.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    protected void setBackLeftBG() {
        // Only the left drawable is set, and the other three sides are cleared.
        tv_back_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_back, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back_title) {
            onClose();
        } else if (id == R.id.iv_share) {
            // The page answers through the bridge's share call (onShare).
            mWebView.loadUrl(WebViewProcessHelper.getJsLoadUrl(WebViewProcessHelper.YLWFX_SHARE));
        }
    }

    /** A screen the page opened has saved something: the page shows the new state. */
    @Override
    public void onActivityResultDelegate(int requestCode, int resultCode, Intent data) {
        // Any requestCode counts; a cancelled result leaves the page as it is.
        if (resultCode == Activity.RESULT_OK) {
            mWebView.reload();
        }
    }

    @Override
    public void onHideShareMenu() {
        iv_share.setVisibility(View.GONE);
    }

    @Override
    public void onShowShareMenu() {
        iv_share.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShare(ShareInfo shareInfo) {
        // When the page sends no share data, no dialog is opened.
        if (shareInfo == null) return;
        // A new dialog, with its own presenter and repository built around this ShareInfo, is made
        // for each share.
        shareDialog = new ShareDialog(getActivity());
        shareDialog.setPresenter(new BaseSharePresenter(shareDialog, new BaseShareModelRepository(shareInfo)));
        shareDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is released once the fragment is destroyed; it must not be used after
            // this.
            mWebView.destroy();
        }
    }
}
