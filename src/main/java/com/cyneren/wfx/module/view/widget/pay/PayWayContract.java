/*
 * Pairs the payment presenter with its view. The view forwards pay choices and paying dialog
 * buttons to the presenter, and the presenter drives dialogs, navigation, toasts and Activity
 * finishing back through the view.
 */
package com.cyneren.wfx.module.view.widget.pay;

import android.content.Context;

import com.cyneren.wfx.module.view.BasePresenter;
import com.cyneren.wfx.module.view.BaseView;

/**
 * @DESCRIPTION: 支付方式契约类
 **/
public interface PayWayContract {


    interface PayWayPresenter extends BasePresenter {
        void onAliPay();

        void onWeChatPay();

        /**
         * The base presenter returns true in every case; only navigation depends on the flag.
         */
        boolean startPayResultPage(boolean isSuccess);


        void onOfflinePay();

        void onBalancePay();

        void setOnPayResumeListener(OnPayResumeListener onPayResumeListener);

        void onPayViewResume();

        void onPayConfirmClick();

        void onPayCancel();

        void onCancel();

        /**
         * Called with the trade and transaction id after an external payment is launched, so the
         * caller can check the result when its screen resumes.
         */
        interface OnPayResumeListener {
            void waitForResume(String tradeId, String trans_id);
        }

    }

    interface View extends BaseView<PayWayContract.PayWayPresenter> {

        void showCancelDialog();

        boolean isFromShopCart();

        boolean isBatch();

        void onViewResume();

        void show();

        void showPayingDialog();

        void dismissPayingDialog();

        /**
         * The base presenter passes true after handing off to a payment; the merged presenter's
         * cancel passes false.
         */
        void dismiss(boolean shouldCancel);

        void destory();

        /**
         * Finishes the hosting Activity; presenters call it after navigating to a result or order
         * page.
         */
        void finishActivity();

        @Override
        void dismissLoadingDialog();

        @Override
        Context getContext();

        @Override
        void showLoadingDialog(String message);

        @Override
        void showToast(String text);
    }
}
