package com.cyneren.wfx.module.view.widget.WebViewProcess;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a YLBaseWebView.
 */
public class PullToRefreshYLBaseWebView extends PullToRefreshBase<YLBaseWebView> {

    public PullToRefreshYLBaseWebView(Context context) {
        super(context);
    }

    public PullToRefreshYLBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected YLBaseWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new YLBaseWebView(context);
    }
}
