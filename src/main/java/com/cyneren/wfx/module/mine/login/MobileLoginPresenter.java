/*
 * Runs phone-and-password login: startLogin requests an OAuth token with the stored name and
 * password, and the response goes to onOauthResponse, which this class inherits. onLoginFinished
 * decides the outcome: with a shop it saves the credentials, clears the WeChat ids and reports
 * success to the view. Without a shop it registers one and calls startLogin again. setName and
 * setPwd must be called before startLogin.
 */
package com.cyneren.wfx.module.mine.login;

import android.text.TextUtils;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.OAuth;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;

import okhttp3.Call;

public class MobileLoginPresenter extends BaseLoginPresenter {
    private String name;
    private String pwd;

    public MobileLoginPresenter(LoginContract.View view) {
        super(view);
    }

    @Override
    public void onLoginFinished(HttpInfo httpInfo, Passport mPsssport) {
        super.onLoginFinished(httpInfo, mPsssport);
        if (httpInfo != null && httpInfo.passport != null) {
            if (httpInfo.shop_wfx != null) {
                PreferenceUtil sp = PreferenceUtil.getInstance();
                sp.setPassword(pwd);
                // Empty openid and unionid make RefreshLoginInfoPresenter's WeChat check false, so
                // later refreshes use phone login.
                sp.setUnionid("");
                sp.setOpenid("");
                sp.setBind(1);
                sp.setLoginPhone(name);
                // Returns without reporting once the view has been detached, though the
                // credentials above are already saved.
                if (mView == null) return;
                // Example: first login has no shop, so isNeedChooseLike becomes true and a shop is
                // registered; the second pass finds the shop, and shouldComplete is true even if a
                // nickname exists.
                boolean shouldComplete = (TextUtils.isEmpty(mPsssport.getUserinfo().getNickname()) || isNeedChooseLike);
                mView.loginMobileSuccess(shouldComplete);
            } else {
                isNeedChooseLike = true;
                requestRegisterShop(httpInfo);
            }
        }
    }

    /**
     * Set only when a shop had to be registered, and never reset here, so it affects every later
     * success on this instance.
     */
    private boolean isNeedChooseLike;

    private void requestRegisterShop(HttpInfo httpInfo) {
        // Registers a shop for the returned passport id with fixed client and template values.
        NetworkRepository.registerShop(httpInfo.passport.passport_id, "", "mobile_android"
                , "app.android.wfx.default", new BaseHttpCallBack<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        mView.loginFailed();
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // Logs in again with the same name and password so that the next login
                        // response includes the new shop.
                        startLogin();
                    }
                });
    }


    public MobileLoginPresenter setName(String name) {
        this.name = name;
        return this;
    }

    public MobileLoginPresenter setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    @Override
    public void startLogin() {
        NetworkRepository.getMobileOauthRequestCall(name, pwd).execute(new BaseHttpCallBack<OAuth>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoadingDialog();
                mView.loginFailed();
            }

            @Override
            protected void onServerLogicError(String code, String message) {
                mView.dismissLoadingDialog();
                String errorMsg = BaseRequestController.dealWithCommErrorCode(code, message);
                ToastUtil.showMessage(mView.getContext(), errorMsg);
            }

            @Override
            public void onResponse(OAuth response) {
                super.onResponse(response);
                onOauthResponse(response);
            }
        });
    }
}
