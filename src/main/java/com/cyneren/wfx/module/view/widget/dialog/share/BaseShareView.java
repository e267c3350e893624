/*
 * Supplies shared behaviour for share views: toasts, clipboard copy, multi-picture WeChat sharing,
 * a global loading dialog and a one-button alert, all driven through the stored Context. Lifecycle
 * and data callbacks (setData, onDestroy, onGetShareInfo, show, dismiss, postShow) are empty here,
 * so subclasses such as the share dialogs override only what they need. A presenter is injected
 * through setPresenter and kept in a protected field for subclasses.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.Showable;

import java.io.File;
import java.util.List;

/**
 * 封装一些分享逻辑,共享的逻辑。
 */
public class BaseShareView implements ShareDialogContract.ShareView, Showable {
    /**
     * Used for every toast, copy and dialog; the multi-picture share methods also require it to be
     * an Activity.
     */
    protected Context mContext;
    protected ShareDialogContract.SharePresenter mPresenter;

    public BaseShareView(Context context) {
        mContext = context;
    }

    @Override
    public void setPresenter(ShareDialogContract.SharePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setData(List<ShareOptionBean> shareOptionBeans) {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void onGetShareInfo(ShareInfo info) {

    }

    @Override
    public void showToast(int res) {
        ToastUtil.showMessage(mContext, res);
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showMessage(mContext, s);
    }

    @Override
    public void copyContent(String content) {
        Utils.copyContent(mContext, content);
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException here;
     * returns whatever ShareUtil reports for starting the share.
     */
    @Override
    public boolean startShareWeChatMomentMultiPic(List<File> imgFiles, String caption) {
        return  ShareUtil.shareWehcatMomentMulitplePictures((Activity) mContext, imgFiles, caption);
    }

    @Override
    public boolean startShareWeChatFriendMultiPic(List<File> imgFiles, String caption) {
        return ShareUtil.shareWechatFriendMultiplePictures((Activity) mContext, imgFiles, caption);
    }

    @Override
    public void showLoadingDialog() {
        // Passes an empty message, so the progress dialog shows without text; the controller comes
        // from getInstance, so dismissLoadingDialog works on the same shared instance.
        LoadingDialogController.getInstance().showProgressDialog("", mContext);
    }

    @Override
    public void showLoadingDialog(String tips) {

    }

    @Override
    public void dismissLoadingDialog() {
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void showSimpleDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        // A null listener means the button only closes the alert.
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void postShow() {

    }
}
