/*
 * Splits the post detail screen into a View and a presenter. The View exposes the web view, bottom
 * bar, title-right button, like checkbox, comment count and comment input; the presenter receives
 * the screen's clicks. In IndexDetailActivity, the presenter's WebViewClient is installed before
 * the first load, start() follows that load, and onDestroy ends the presenter.
 */
package com.cyneren.wfx.module.post.postDetail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The post detail screen (IndexDetailActivity) and its presenter.
 */
public interface PostDetailContract {

    interface View {
        WebView getWebView();

        /**
         * In IndexDetailActivity this goes through WebViewUtil, while webViewLoadUrl calls loadUrl
         * directly.
         */
        void loadDefaultUrl(String url);

        void webViewLoadUrl(String url);

        void showBottomView();

        void hideBottomView();

        void showTitleRightLayout();

        void hideTitleRightLayout();

        void setRightTvBackgroundRes(int resId);

        boolean isAgreeCbChecked();

        void setAgreeCBEnabled(boolean enabled);

        void setAgreeCheckBoxChecked(boolean checked);

        void setAgreeCBText(String text);

        void setAgreeNum(String num);

        void setCommentText(String text);

        void showInputPopBar();

        void dismissPopWindow();

        String getPopWindowEditTextContent();

        void setPopWindowEditTextContent(String content);

        void showSaveSuccessDialog();

        void showToast(String msg);
    }

    interface PostDetailPresenter {
        void start();

        WebViewClient getWebClient();

        void onLayoutAgreeClick();

        void onLayoutCommentClick();

        void onSaveClick();

        /**
         * content is the trimmed text of the comment field.
         */
        void onSendBtnClick(String content);

        void onRightLayoutClick();

        void onDestroy();
    }
}
