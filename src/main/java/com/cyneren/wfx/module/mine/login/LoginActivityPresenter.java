/*
 * Combines a phone-password presenter and a WeChat presenter that share one view, and forwards
 * each call to the matching one. Phone login starts only when the view's checkInfo passes. WeChat
 * resume and response calls check for null because onDestroy clears both presenters.
 */
package com.cyneren.wfx.module.mine.login;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;

public class LoginActivityPresenter implements LoginContract.LoginPrestener {

    private MobileLoginPresenter mobileLoginPresenter;
    private WeChatLoginPresenter weChatLoginPresenter;
    private LoginContract.View mView;

    public LoginActivityPresenter(LoginContract.View view) {
        mView = view;
        mobileLoginPresenter = new MobileLoginPresenter(mView);
        weChatLoginPresenter = new WeChatLoginPresenter(mView);
    }

    @Override
    public void onDestroy() {
        mobileLoginPresenter.onDestroy();
        weChatLoginPresenter.onDestroy();
        // After this point loginByMobile and loginByWeChat have no presenter to call, so they must
        // not run once the screen is destroyed.
        mobileLoginPresenter = null;
        weChatLoginPresenter = null;
        mView = null;
    }

    @Override
    public void loginByMobile(String name, String pwd) {
        if(mView.checkInfo()){
            mobileLoginPresenter.setName(name).setPwd(pwd).startLogin();
        }
    }

    @Override
    public void loginByWeChat() {
        weChatLoginPresenter.startLogin();
    }

    @Override
    public void onActivityResume() {
        if (weChatLoginPresenter != null) {
            weChatLoginPresenter.onActivityResume();
        }
    }

    @Override
    public void onWxApiResp(BaseResp resp) {
        if (weChatLoginPresenter != null) {
            weChatLoginPresenter.onResp(resp);
        }
    }

    @Override
    public void start() {

    }
}
