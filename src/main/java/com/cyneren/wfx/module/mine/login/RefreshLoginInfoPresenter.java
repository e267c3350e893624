/*
 * Logs in again silently using stored credentials when start runs. A stored phone and password
 * take precedence over a stored openid and unionid. When neither pair is complete, the stored
 * login info is cleared. The sub-presenter is created only for the chosen path and shares this
 * view; the other LoginPrestener methods do nothing.
 */
package com.cyneren.wfx.module.mine.login;

import android.text.TextUtils;

import com.shopex.comm.PreferenceUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;

public class RefreshLoginInfoPresenter implements LoginContract.LoginPrestener {
    private WeChatLoginPresenter weChatLoginPresenter;
    private MobileLoginPresenter mobileLoginPresenter;
    private LoginContract.View mView;
    public RefreshLoginInfoPresenter(LoginContract.View mView) {
        this.mView = mView;
    }

    private void initialization() {
    }

    private boolean isWeChatLogin() {
        PreferenceUtil sp = PreferenceUtil.getInstance();
        return (!TextUtils.isEmpty(sp.getUnionid())
                && !TextUtils.isEmpty(sp.getOpenid()));
    }

    private boolean isMobileLogin() {
        return  (!TextUtils.isEmpty(PreferenceUtil.getInstance().getLoginPhone()))
                &&!TextUtils.isEmpty(PreferenceUtil.getInstance().getPassword());

    }

    @Override
    public void loginByMobile(String name, String pwd) {

    }

    @Override
    public void loginByWeChat() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onWxApiResp(BaseResp baseResp) {
    }

    @Override
    public void onDestroy() {
        // Either presenter may be null, because refreshToken creates at most one of them.
        if (mobileLoginPresenter != null) {
            mobileLoginPresenter.onDestroy();
        }if (weChatLoginPresenter != null) {
            weChatLoginPresenter.onDestroy();
        }
        mView = null;
    }

    public void refreshToken() {
        // Example: phone, password, openid and unionid all stored means only the phone path runs;
        // a stored phone without a password falls through to the WeChat check.
        if (isMobileLogin()) {
            mobileLoginPresenter = new MobileLoginPresenter(mView);
            mobileLoginPresenter
                    .setName(PreferenceUtil.getInstance().getLoginPhone())
                    .setPwd(PreferenceUtil.getInstance().getPassword());
            mobileLoginPresenter.startLogin();
        } else if(isWeChatLogin()){
            weChatLoginPresenter = new WeChatLoginPresenter(mView);
            weChatLoginPresenter.reLogin(PreferenceUtil.getInstance().getOpenid(),
                    PreferenceUtil.getInstance().getUnionid());
        }else{
            PreferenceUtil.getInstance().cleanLoginInfo();
        }
    }




    @Override
    public void start() {
        refreshToken();
    }
}
