/*
 * Pairs the login screen with its presenter. The view checks input and exposes the WeChat API, and
 * it reacts to a phone or WeChat login, a failure, or a needed phone binding. The presenter starts
 * either kind of login, follows resume, and receives WeChat SDK replies.
 */
package com.cyneren.wfx.module.mine.login.interfaces;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.cyneren.wfx.module.view.BasePresenter;
import com.cyneren.wfx.module.view.BaseView;

public interface LoginContract {

    interface View extends BaseView<LoginPrestener> {

        void showToast(int resId);

        /** Checks the typed phone and password before a phone login. */
        boolean checkInfo();

        IWXAPI getWXAPI();

        void loginMobileSuccess(boolean shouldComplete);

        void loginWXSuccess();

        void loginFailed();

        void toBindPhoneActivity(String nickName, String headImgUrl, String uniqueId);

        void startPreReresh(boolean forceRefresh, int index);

        void startImService();

        void startUpdateTime();
    }

    interface LoginPrestener extends BasePresenter {

        void start();

        void loginByMobile(String name, String pwd);

        void loginByWeChat();

        void onActivityResume();

        void onWxApiResp(BaseResp resp);
    }
}
