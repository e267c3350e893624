/*
 * Runs WeChat sign-in for a login view. startLogin asks the WeChat app for an authorization code,
 * and DataSource holds that code until onActivityResume exchanges it for an access token, open id
 * and union id. These are saved in PreferenceUtil, the WeChat profile is fetched for nickname and
 * avatar, and requestOauth sends the open id and union id to the app server. onLoginFinished then
 * either sends the user to bind a phone or reports success, and one server error code opens
 * CreateShopActivity instead. The fields carry identity and profile data between these
 * asynchronous callbacks.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.shopex.comm.OAuth;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginPresenter extends BaseLoginPresenter implements IWXAPIEventHandler {
    private String open_id;
    private String unionid;
    private String nick_name;
    private String headimgurl;
    /**
     * Copy of headimgurl taken after the profile request and passed to the phone-binding screen.
     */
    private String img_url;

    public WeChatLoginPresenter(LoginContract.View view) {
        super(view);
        ShopexApplication.instance.initShareSDK();
        // flag is declared in BaseLoginPresenter; this subclass sets it to 1.
        flag = 1;
    }

    /* 启动微信客户端进行微信登录 */
    @Override
    public void startLogin() {
        IWXAPI api = mView.getWXAPI();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Without a usable WeChat client, a toast is shown and no loading dialog opens, so nothing
        // waits for a reply.
        if (!wechat.isClientValid()) {
            mView.showToast(R.string.wechat_client_inavailable);
        } else {
            mView.showLoadingDialog("");
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope grants the profile access that getWeixinUserinfo needs
            // later.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_test";
            api.sendReq(req);
        }
    }

    /* 用已有的 open id 和 union id 重新登录 */
    public void reLogin(String openId, String union_id) {
        open_id = openId;
        unionid = union_id;
        requestOauth(open_id, unionid);
    }

    @Override
    public void onLoginFinished(HttpInfo mHttpInfo, Passport passport) {
        super.onLoginFinished(mHttpInfo, passport);
        mView.dismissLoadingDialog();
        // With a null HttpInfo the dialog is dismissed, but neither success nor binding is
        // reported to the view.
        if (mHttpInfo == null)
            return;
        if (mHttpInfo.passport != null) {
            PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance();
            mPreferenceUtil.setOpenid(open_id);
            mPreferenceUtil.setBind(mHttpInfo.passport.getHas_bind());
            // Password and login phone are cleared, so no phone-login credentials stay stored next
            // to the WeChat open id.
            mPreferenceUtil.setPassword("");
            mPreferenceUtil.setLoginPhone("");
            // A has_bind of 2 sends the user to the binding screen; any other value counts as
            // success. A non-empty stored nickname takes priority over the one from WeChat.
            if (mHttpInfo.passport.getHas_bind() == 2) {
                String nick = mPreferenceUtil.getNickName();
                if (!TextUtils.isEmpty(nick)) {
                    nick_name = nick;
                }
                mView.toBindPhoneActivity(nick_name, img_url, open_id);
            } else {
                mView.loginWXSuccess();
            }

        }
    }

    @Override
    public void onActivityResume() {
        // This class only ever clears the code. When no code is present, resuming just closes the
        // loading dialog.
        String code = DataSource.getWechat_code();
        if (!TextUtils.isEmpty(code)) {
            NetworkRepository.requestWeChat_access_token(code, new BaseHttpCallBack<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    mView.dismissLoadingDialog();
                    DataSource.setWechat_code(null);
                }


                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getString throws if any of these three keys is missing, which leads to
                        // loginFailed, so a reply without unionid fails the login.
                        String token = obj.getString("access_token");
                        String openId = obj.getString("openid");
                        unionid = obj.getString("unionid");
                        open_id = openId;
                        PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance();
                        mPreferenceUtil.setUnionid(unionid);
                        mPreferenceUtil.setOpenid(openId);
                        mPreferenceUtil.setLoginPhone("");
                        mPreferenceUtil.setPassword("");
                        // Chains the profile request; the server login starts only from that
                        // request's callback.
                        getWeixinUserinfo(token, openId);
                        DataSource.setWechat_code(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.dismissLoadingDialog();
                        mView.loginFailed();
                    }
                }
            });
            // The code is cleared right after the request is sent, so another resume before the
            // reply arrives finds no code and starts no second exchange.
            DataSource.setWechat_code(null);

        } else {
            mView.dismissLoadingDialog();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int errorCode = resp.errCode;
    }

    private void getWeixinUserinfo(String token, final String openId) {
        NetworkRepository.requestWeChatUserInfo(token, openId, new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String nickname = obj.optString("nickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        nick_name = nickname;
                    }
                    // openid is required, while nickname and headimgurl are optional; when an
                    // optional value is missing, the field keeps its previous value.
                    String openid = obj.getString("openid");
                    if (!TextUtils.isEmpty(obj.optString("headimgurl"))) {
                        headimgurl = obj.optString("headimgurl");
                    }
                    // img_url is set even when headimgurl was never filled, in which case it
                    // becomes null.
                    img_url = headimgurl;
                    open_id = openid;
                    requestOauth(openid, unionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.dismissLoadingDialog();
                    mView.loginFailed();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoadingDialog();
                mView.loginFailed();
            }
        });
    }

    private void requestOauth(String open_id, final String union_id) {
        NetworkRepository.requestOauth(open_id, union_id, new BaseHttpCallBack<OAuth>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoadingDialog();
                mView.loginFailed();
            }

            @Override
            protected void onServerLogicError(String errorCode, String error) {
                String msg = BaseRequestController.dealWithCommErrorCode(errorCode, error);
                // 0040000 shows a fixed re-login message. 0040312 opens CreateShopActivity with
                // the WeChat identity and profile. Any other code shows the text returned by
                // dealWithCommErrorCode.
                if (errorCode.equals("0040000")) {
                    ToastUtil.showMessage(mView.getContext(), "登录信息有误, 请重新登录");
                } else if (errorCode.equals("0040312")) {
                    // 跳转创建店铺界面
                    Intent intent = new Intent(mView.getContext(), CreateShopActivity.class);
                    intent.putExtra("nick_name", nick_name);
                    // Qualified with the class name because the method parameter open_id hides the
                    // field.
                    intent.putExtra("open_id", WeChatLoginPresenter.this.open_id);
                    intent.putExtra("headimgurl", headimgurl);
                    intent.putExtra("unionid", union_id);
                    mView.getContext().startActivity(intent);
                } else {
                    ToastUtil.showMessage(mView.getContext(), msg);
                }
            }

            @Override
            public void onResponse(OAuth oAuth) {
                super.onResponse(oAuth);
                // onOauthResponse is inherited from BaseLoginPresenter and takes the parsed OAuth
                // result from here.
                onOauthResponse(oAuth);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the code on destroy keeps a leftover code from being exchanged by a later
        // presenter.
        DataSource.setWechat_code(null);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // do nothing
    }

}
