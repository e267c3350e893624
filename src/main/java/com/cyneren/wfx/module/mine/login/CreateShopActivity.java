/*
 * Lets a user confirm or edit a nickname passed in through intent extras, then chains three
 * network calls: shop creation, then an OAuth token request, then a login request. Each call
 * starts only from the previous call's onResponse, so the loading dialog shown in the first call's
 * onBefore stays up across the chain. The dialog is closed in the error handlers of the first two
 * calls and in onAfter of the login call. When login returns a passport, onFinishCreate sends the
 * user to phone binding or the main screen and finishes this screen with RESULT_OK.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.OAuth;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.CircleImageView;

import okhttp3.Call;

public class CreateShopActivity extends BaseActivity {

    @ViewInject(R.id.logo)
    private CircleImageView user_img;
    @ViewInject(R.id.tv_bar_title)
    private TextView tv_bar_title;
    @ViewInject(R.id.tv_bar_right_title)
    private TextView tv_bar_right_title;
    @ViewInject(R.id.user_name)
    private EditText username_tv;
    private String nick_name;
    private String open_id;
    private String img_url;
    private String unionid;

    private RequestController controller;
    /**
     * Holds the last login response; onFinishCreate reads it, so it must be assigned before that
     * call or the method returns without navigating.
     */
    private HttpInfo info;


    @Override
    protected int getContentViewRes() {
        return R.layout.login_create_shop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_bar_title.setText("昵称设置");
        tv_bar_right_title.setText("确定");


        controller = new RequestController(this);

        // Any of these extras may be absent and then stay null; the nickname only pre-fills the
        // edit text, and Glide shows default_avatar while the image loads.
        nick_name = getIntent().getStringExtra("nick_name");
        open_id = getIntent().getStringExtra("open_id");
        img_url = getIntent().getStringExtra("headimgurl");
        unionid = getIntent().getStringExtra("unionid");
        username_tv.setText(nick_name);
        Glide.with(this)
                .load(img_url)
                .asBitmap()
                .placeholder(R.drawable.default_avatar)
                .into(user_img);
    }

    @OnClick(R.id.tv_bar_right_title)
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_right_title:
                if (checkInfo()) {
                    // Replaces the nickname from the intent with the edited text, so both the
                    // request and the later BindPhoneActivity extra carry what the user typed.
                    nick_name = username_tv.getText().toString();
                    NetworkRepository.requestAdminShop(open_id, unionid, nick_name, img_url, new BaseHttpCallBack<String>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            super.onError(call, e);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onBefore(OkHttpRequest request) {
                            super.onBefore(request);
                            showLoadingDialog("");
                        }

                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            // Stores the nickname only after the shop request succeeds, so a
                            // failed request leaves the saved nickname unchanged.
                            PreferenceUtil.getInstance().setNickName(username_tv.getText().toString());
                            requestOauth();

                        }
                    });
                }
                break;
        }
    }

    private void requestOauth() {
        NetworkRepository.requestOauth(open_id, unionid, new BaseHttpCallBack<OAuth>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(OAuth response) {
                super.onResponse(response);
                // The token and its save time are stored before login starts, and the id for
                // requestLogin comes from the OAuth response's data.
                PreferenceUtil.getInstance().setAccessToken(response.getAccess_token());
                PreferenceUtil.getInstance().setAccessTokenSaveTime(System.currentTimeMillis());
                requestLogin(response.getData().getId());
            }

        });
    }

    private void requestLogin(String uniqueId) {
        NetworkRepository.requestLogin(uniqueId, new BaseHttpCallBack<HttpInfo>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public HttpInfo parseNetworkResponse(LocalResponse localResponse) throws Exception {
                // Saves the parsed HttpInfo while parsing, before onResponse runs, so it is stored
                // even when it has no passport.
                HttpInfo info = super.parseNetworkResponse(localResponse);
                HttpInfo.save(info);
                return info;
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(HttpInfo response) {
                super.onResponse(response);
                info = response;
                // Stores the openid and starts the refresh, IM and update-time services only with
                // a passport; otherwise onFinishCreate returns early and this screen stays open.
                if (info != null && info.passport != null) {
                    PreferenceUtil.getInstance().setOpenid(open_id);
                    UiHelper.startPreRefresh(false, -1);

                    UiHelper.startImService();
                    UiHelper.startUpdateTime();
                }
                onFinishCreate();
            }
        });
    }

    /**
     * Despite its name, this only checks that the nickname field is not empty and shows a toast
     * when it is.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(username_tv.getText().toString())) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean checkInfo() {
        if (!checkPhone()) {
            return false;
        }
        return true;
    }

    private void onFinishCreate() {
        if (info == null || info.passport == null) return;
        Intent intent;
        // has_bind equal to 2 routes to phone binding with nickname, avatar URL and openid as
        // extras; any other value, such as 1, opens the main screen instead.
        if (info.passport.has_bind == 2) {
            intent = new Intent(CreateShopActivity.this, BindPhoneActivity.class);
            // Falls back to the saved nickname only when the field value is empty and a saved one
            // exists.
            if (TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(PreferenceUtil.getInstance().getNickName())) {
                nick_name = PreferenceUtil.getInstance().getNickName();
            }
            intent.putExtra("nick_name", nick_name);
            intent.putExtra("headimgurl", img_url);
            intent.putExtra("open_id", open_id);
        } else {
            intent = UiHelper.getMainIntent(this);
        }
        startActivity(intent);
        // RESULT_OK tells the calling screen that account creation finished.
        setResult(RESULT_OK);
        finish();
    }
}
