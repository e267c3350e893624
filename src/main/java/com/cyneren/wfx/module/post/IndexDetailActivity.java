/*
 * Hosts a post's web page with like, comment, save and title-right controls beneath it. Taps on
 * these five controls go to a presenter, and the presenter drives the widgets back through the
 * View methods. The presenter is picked by build type and supplies the web view's client. initView
 * loads the post URL from the "id" extra before start() runs. Back first closes an open comment
 * input before leaving the page.
 */
package com.cyneren.wfx.module.post;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.WebViewUtil;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.post.postDetail.MMZLPostDetailPresenter;
import com.cyneren.wfx.module.post.postDetail.PostDetailContract;
import com.cyneren.wfx.module.post.postDetail.PostDetailPresenter;
import com.cyneren.wfx.module.view.widget.WebViewProcess.YLBaseWebView;

/**
 * 帖子详情: the post page in a web view, with like, comment and save below it. Opened with the
 * post id under "id"; "flag" true opens the comment input at once.
 */
public class IndexDetailActivity extends BaseActivity implements PostDetailContract.View {

    private PostDetailContract.PostDetailPresenter mPresenter;
    private YLBaseWebView webView;
    private TextView rightTv;
    private View bottomLayout;
    private CheckBox agreeCb;
    private TextView commentTv;
    private View inputLayout;
    private EditText commentEt;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_post_index_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        webView = (YLBaseWebView) findViewById(R.id.webView);
        rightTv = (TextView) findViewById(R.id.rightTv);
        bottomLayout = findViewById(R.id.bottomLayout);
        agreeCb = (CheckBox) findViewById(R.id.agreeCb);
        commentTv = (TextView) findViewById(R.id.commentTv);
        inputLayout = findViewById(R.id.inputLayout);
        commentEt = (EditText) findViewById(R.id.commentEt);

        // The activity is the click listener for all five controls; onClick below routes each one
        // by its id.
        rightTv.setOnClickListener(this);
        findViewById(R.id.agreeLayout).setOnClickListener(this);
        commentTv.setOnClickListener(this);
        findViewById(R.id.saveTv).setOnClickListener(this);
        findViewById(R.id.sendBtn).setOnClickListener(this);

        // Enterprise and mengmeng builds use their own presenter, as their main screen uses its
        // own post list.
        if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise
                || ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.mengmeng) {
            mPresenter = new MMZLPostDetailPresenter(this, this);
        } else {
            mPresenter = new PostDetailPresenter(this, this);
        }
        // The client is set before the first load, so it already applies to the post page's own
        // loading.
        webView.setWebViewClient(mPresenter.getWebClient());
        loadDefaultUrl(ServerUrl.INDEX.getTeamPostDetailContentUrl() + getIntent().getStringExtra("id"));
        mPresenter.start();
        // With flag true the comment strip opens and its field gets focus at once.
        if (getIntent().getBooleanExtra("flag", false)) {
            showInputPopBar();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightTv:
                mPresenter.onRightLayoutClick();
                break;
            case R.id.agreeLayout:
                mPresenter.onLayoutAgreeClick();
                break;
            case R.id.commentTv:
                mPresenter.onLayoutCommentClick();
                break;
            case R.id.saveTv:
                mPresenter.onSaveClick();
                break;
            case R.id.sendBtn:
                // The text is trimmed before it reaches the presenter, the same way
                // getPopWindowEditTextContent trims it.
                mPresenter.onSendBtnClick(commentEt.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open comment strip; a second back then leaves the page.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            dismissPopWindow();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after the activity's own teardown has run.
        mPresenter.onDestroy();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadDefaultUrl(String url) {
        // Goes through WebViewUtil; webViewLoadUrl below calls the web view's loadUrl directly.
        WebViewUtil.loadDefaultUrl(url, webView, this);
    }

    @Override
    public void webViewLoadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showBottomView() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomView() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTitleRightLayout() {
        rightTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitleRightLayout() {
        rightTv.setVisibility(View.GONE);
    }

    @Override
    public void setRightTvBackgroundRes(int resId) {
        rightTv.setBackgroundResource(resId);
    }

    @Override
    public boolean isAgreeCbChecked() {
        return agreeCb.isChecked();
    }

    @Override
    public void setAgreeCBEnabled(boolean enabled) {
        agreeCb.setEnabled(enabled);
    }

    @Override
    public void setAgreeCheckBoxChecked(boolean checked) {
        agreeCb.setChecked(checked);
    }

    @Override
    public void setAgreeCBText(String text) {
        // This and setAgreeNum both set the checkbox's text, so whichever runs last is what shows.
        agreeCb.setText(text);
    }

    @Override
    public void setAgreeNum(String num) {
        agreeCb.setText(num);
    }

    @Override
    public void setCommentText(String text) {
        // For example, "12" shows as "评论 12".
        commentTv.setText("评论 " + text);
    }

    @Override
    public void showInputPopBar() {
        inputLayout.setVisibility(View.VISIBLE);
        // Focus moves to the field so typing goes straight into the comment.
        commentEt.requestFocus();
    }

    @Override
    public void dismissPopWindow() {
        inputLayout.setVisibility(View.GONE);
    }

    @Override
    public String getPopWindowEditTextContent() {
        return commentEt.getText().toString().trim();
    }

    @Override
    public void setPopWindowEditTextContent(String content) {
        commentEt.setText(content);
    }

    @Override
    public void showSaveSuccessDialog() {
        // A null listener on the positive button means tapping it only closes the dialog.
        new AlertDialog.Builder(this).setMessage("图片已保存到相册，文字已复制").setPositiveButton("确定", null).show();
    }
}
