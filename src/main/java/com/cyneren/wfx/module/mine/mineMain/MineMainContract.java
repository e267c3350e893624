package com.cyneren.wfx.module.mine.mineMain;

/** The enterprise "mine" page: badge counts of the order rows and the app version. */
public interface MineMainContract {

    interface View {

        void setPresenter(MineMainPresenter presenter);

        void showLoading();

        void dismissLoading();

        void showPaidNum(int num);

        void showEvaluateNum(int num);

        void showRefundNum(int num);

        void showVersion(String version);
    }

    interface MineMainPresenter {

        void start();

        void requestPaid();

        void requestEvaluate();

        void requestRefund();

        void getVersion();

        void onDestroy();
    }
}
