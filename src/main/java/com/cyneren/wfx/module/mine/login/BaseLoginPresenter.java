/*
 * Runs the login steps that come after OAuth, leaving the start of login to subclasses through
 * startLogin. onOauthResponse stores the access token and auth id, and on a non-empty token calls
 * requestLogin. requestLogin fetches the login info with the auth id, then uses its passport_id to
 * fetch the passport, copies the user details into PreferenceUtil and ends in onLoginFinished.
 * onLoginFinished saves the passport and tells mView to refresh, passing the shared flag. Every
 * network error dismisses the view's loading dialog and calls loginFailed.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.OAuth;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;
import com.cyneren.wfx.module.mine.login.interfaces.LoginProcessPresenter;

import okhttp3.Call;

public abstract class BaseLoginPresenter implements LoginProcessPresenter {


    /**
     * Constants for the login kind; the flag field starts at -1 and is passed unchanged to
     * startPreReresh.
     */
    public static final int WECHAT_FLAG = 1;
    public static final int MOBILE_FLAG = 2;

    protected LoginContract.View mView;
    protected int flag = -1;

    public BaseLoginPresenter(LoginContract.View view) {
        mView = view;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public abstract void startLogin();

    public void onActivityResume() {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * 登录完成之后执行
     */
    @Override
    public void onLoginFinished(HttpInfo httpInfo, Passport passport) {
        // If the login info or its passport is null, nothing is saved and the view is not told to
        // refresh.
        if (httpInfo != null && httpInfo.passport != null) {
            //保存一下登陆信息，然后更新配置
            if (null != httpInfo.shop_wfx) {
                // shop_wfx is optional, so the shop is collected only when the server sent one.
                NetworkRepository.passport_collect(httpInfo.shop_wfx.shop_id);
            }
            // The passport is stored as a JSON string before the refresh starts, so it is already
            // saved when the view's refresh steps run.
            PreferenceUtil.getInstance().setPassportInfo(JSON.toJSONString(httpInfo.passport));

            startUpdateConfigInfo();
        }
    }

    protected void startUpdateConfigInfo() {

        // Only this method checks mView for null; without a view there is nothing to refresh.
        if (mView == null) {
            return;
        }
        // The view is asked, in this order, to pre-refresh with false and the current flag, start
        // the IM service and start the time update.
        mView.startPreReresh(false, flag);
        mView.startImService();
        mView.startUpdateTime();

    }

    protected void onOauthResponse(OAuth result) {

        final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // The token and auth id are written before the empty check, so a failed result still
        // overwrites the stored values. getData() must be non-null here.
        preferenceUtil.setAccessToken(result.getAccess_token());
        preferenceUtil.setAuthId(result.getData().getId());

        // A null or empty token ends the flow here: dialog dismissed, toast shown, loginFailed
        // called, no request sent.
        if (TextUtils.isEmpty(result.getAccess_token())) {
            mView.dismissLoadingDialog();
            mView.showToast("登录失败,数据错误");
            mView.loginFailed();
        } else {
            // The save time is recorded only for a non-empty token.
            preferenceUtil.setAccessTokenSaveTime(System.currentTimeMillis());
            //登陆接口
            requestLogin(result);
        }
    }

    //登陆接口
    protected void requestLogin(final OAuth result) {

        NetworkRepository.requestLogin(result.getData().getId(), new BaseHttpCallBack<HttpInfo>() {
            /**请求异常或者http请求状态码不是200**/
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoadingDialog();
                mView.loginFailed();
            }

            /**服务器逻辑异常**/
            @Override
            protected void onServerLogicError(String errcode, String errmsg) {
                // dealWithCommErrorCode turns the server's errcode and errmsg into the message
                // shown to the user.
                String msg = BaseRequestController.dealWithCommErrorCode(errcode, errmsg);
                // OkHttp thread; onError follows on the main thread and dismisses the dialog and
                // calls loginFailed.
                ToastUtil.showMessage(mView.getContext(), msg);
            }

            /** response结果解析之后的判断处理**/
            @Override
            public HttpInfo parseNetworkResponse(LocalResponse response) throws Exception {
                // This runs before onResponse, so HttpInfo.save has persisted the parsed info
                // before any callback uses it.
                HttpInfo httpInfo = super.parseNetworkResponse(response);
                HttpInfo.save(httpInfo);
                return httpInfo;
            }

            @Override
            public void onResponse(final HttpInfo httpInfo) {
                super.onResponse(httpInfo);
                // Without a passport the chain stops here: no passport request, no loginFailed,
                // and the loading dialog is left as it is.
                if (httpInfo != null && httpInfo.passport != null) {
                    //向服务器请求passport信息，拿到手机号
                    final String passpotId = httpInfo.passport.passport_id;
                    // The second request uses the passport_id from the first response; the outer
                    // httpInfo is captured for onLoginFinished.
                    NetworkRepository.requestPassport(passpotId, new BaseHttpCallBack<Passport>() {
                        @Override
                        public void onResponse(Passport passport) {
                            super.onResponse(passport);
                            // A null passport returns early, so onLoginFinished is not reached.
                            if (passport == null) return;
                            PreferenceUtil pe = PreferenceUtil.getInstance();
                            // getUserinfo() must be non-null; nickname, mobile, avatar and
                            // signature are stored before login is finished.
                            pe.setNickName(passport.getUserinfo().getNickname());
                            pe.setMobilePhone(passport.getUserinfo().getMobile());
                            pe.setAvatar(passport.getUserinfo().getAvatar());
                            pe.setSignature(passport.getUserinfo().getSignature());
                            onLoginFinished(httpInfo, passport);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            super.onError(call, e);
                            // A failed passport request ends the login the same way as a failed
                            // login request.
                            mView.dismissLoadingDialog();
                            mView.loginFailed();
                        }
                    });
                }

            }


            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

}
