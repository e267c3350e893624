/*
 * Activity-backed PayWayContract.View that shows loading through the shared
 * LoadingDialogController. It owns a lazily built PayDialog whose confirm and cancel buttons
 * forward to the presenter's onPayConfirmClick and onPayCancel. setPresenter must be called before
 * those buttons are used. The empty hooks are left for subclasses.
 */
package com.cyneren.wfx.module.view.widget.pay;

import android.app.Activity;
import android.content.Context;

import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.module.view.widget.PayDialog;

public class BasePayWayView implements PayWayContract.View{

    protected PayWayContract.PayWayPresenter mPresenter;
    private Activity context;
    private PayDialog payingDialog;

    public BasePayWayView(Activity context) {
        this.context = context;
    }
    @Override
    public void setPresenter(PayWayContract.PayWayPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void dismissLoadingDialog() {
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    @Override
    public void showCancelDialog() {

    }

    @Override
    public boolean isFromShopCart() {
        return false;
    }

    @Override
    public boolean isBatch() {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public void onViewResume() {

    }

    @Override
    public void showPayingDialog() {
        // The dialog and its listener are built once. Later calls dismiss the existing dialog
        // before showing it again, so only one paying dialog exists per view.
        if (payingDialog == null) {
            payingDialog = new PayDialog(context);
            payingDialog.setOnPayButtonClickListener(new PayDialog.OnPayButtonClickListener() {
                @Override
                public void onPayConfirmClick() {
                    mPresenter.onPayConfirmClick();
                }

                @Override
                public void onPayCancelClick() {
                    mPresenter.onPayCancel();
                }
            });
        } else {
            dismissPayingDialog();
        }
        payingDialog.postShow();
    }

    @Override
    public void dismissPayingDialog() {
        if (payingDialog == null)
            return;

        payingDialog.dismiss();
    }

    @Override
    public void dismiss(boolean shouldCancel) {

    }

    @Override
    public void destory() {

    }

    @Override
    public void finishActivity() {
        // Finishes the Activity given to the constructor.
        context.finish();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showMessage(context, text);
    }

    @Override
    public void showLoadingDialog(String message) {
        // The loading dialog is shared across the app through LoadingDialogController, so
        // dismissLoadingDialog closes whichever one is showing.
        LoadingDialogController.getInstance().showProgressDialog("", context);
    }

}
