/*
 * Binds a mobile number to an account identified by open_id and the stored unionid. The name and
 * avatar URL come from the intent extras nick_name and headimgurl. The code button checks the
 * number, locks itself for a 59-second countdown and asks for a code with the purpose "bind". The
 * bar's right title checks the number and the code, then sends the bind request. Results come back
 * by interface code through onResponseSuccess: 1003 confirms the code was sent, and 1008 stores
 * the bind state, passport id and shop data, then opens CompleteProfileActivity.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.AdvancedCountdownTimer;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.ValidateUtil;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {

    @ViewInject(R.id.tv_bar_title)
    private TextView tv_bar_title;

    @ViewInject(R.id.tv_bar_right_title)
    private TextView tv_bar_right_title;

    @ViewInject(R.id.edit_code)
    private EditText code_edit;

    @ViewInject(R.id.edit_phone)
    private EditText phone_edit;

    @ViewInject(R.id.edit_inviter)
    private EditText editTextInviter;

    @ViewInject(R.id.btn_submit)
    private Button submit_btn;

    @ViewInject(R.id.btn_getcode)
    private Button code_btn;

    @ViewInject(R.id.logo)
    private CircleImageView user_img;

    @ViewInject(R.id.user_name)
    private TextView username_tv;

    private RequestController controller;

    /**
     * Read from the intent extras in onCreate; each is null when the extra is missing.
     */
    private String open_id;
    private String nick_name;
    private String img_url;

    /**
     * Created in onCreate, replaced on each code request and cancelled in onDestroy.
     */
    private myCountDown countDown;

    @Override
    protected int getContentViewRes() {
        return R.layout.login_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 59000 ms in steps of 1000 ms, which matches the "59秒" label set when the countdown
        // starts.
        countDown = new myCountDown(59000, 1000);

        tv_bar_title.setText("绑定手机号");
        tv_bar_right_title.setText("确定");
        controller = new RequestController(this);

        /**获取微信信息**/
        nick_name = getIntent().getStringExtra("nick_name");
        open_id = getIntent().getStringExtra("open_id");
        img_url = getIntent().getStringExtra("headimgurl");

        username_tv.setText(nick_name);
        // The default avatar is shown until the image from img_url has loaded.
        Glide.with(this).load(img_url).asBitmap().placeholder(R.drawable.default_avatar).into(user_img);

        findViewById(R.id.tv_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginView();
            }
        });
    }

    /**
     * Both the bar's back view and the hardware back key come here, so leaving this screen always
     * opens MobileLoginActivity and finishes this one.
     */
    private void startLoginView() {
        startActivity(new Intent(BindPhoneActivity.this, MobileLoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed (returns true) so the default back behaviour does not also
            // run; other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                startLoginView();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * xUtils binds this method to clicks on the two ids listed.
     */
    @OnClick({R.id.btn_getcode, R.id.tv_bar_right_title})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                if (checkPhone()) {
                    // The button stays disabled until myCountDown.onFinish turns it back on, so a
                    // second countdown cannot start while one runs.
                    code_btn.setEnabled(false);
                    countDown = new myCountDown(59000, 1000);
                    code_btn.setText("59秒");
                    code_btn.setBackgroundColor(getResources().getColor(R.color.color_4d));
                    countDown.start();

                    // The trimmed phone, open_id and the stored unionid are sent with the purpose
                    // "bind"; the reply arrives as interface code 1003.
                    controller.GetVerifyCodeRequest(phone_edit.getText().toString().trim(), open_id, PreferenceUtil.getInstance().getUnionid(), "bind");
                }
                break;
            case R.id.tv_bar_right_title:
                if (checkInfo()) {
                    // The phone number, code and inviter are sent trimmed. The inviter may be empty.
                    controller.sendBindThird(open_id, PreferenceUtil.getInstance().getUnionid(), phone_edit.getText().toString().trim(), code_edit.getText().toString().trim(), editTextInviter.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * @return
     * @name 验证手机号码
     */
    private boolean checkPhone() {
        // An empty number and an invalid one get the same toast. The check uses the untrimmed
        // text, while the requests send it trimmed.
        if (TextUtils.isEmpty(phone_edit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!ValidateUtil.isMobile(phone_edit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @return 验证信息
     * @name 验证信息
     */
    private boolean checkInfo() {
        // The phone is checked first, so only one toast shows: the phone one takes precedence over
        // the code one.
        if (!checkPhone()) {
            return false;
        } else if (TextUtils.isEmpty(code_edit.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @name ===================================倒计时
     */
    class myCountDown extends AdvancedCountdownTimer {

        /**
         * millisInFuture is the total time and countDownInterval the gap between ticks, both in
         * milliseconds.
         */
        public myCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished, int onTickCount) {
            // Integer division drops the rest, so 45999 ms left shows "45秒".
            code_btn.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Puts the button back to the "验证" label, enables it and restores the skin's button
            // colour.
            code_btn.setText("验证");
            code_btn.setEnabled(true);
            code_btn.setBackgroundColor(SkinResourceUtil.getColor(R.color.color_button));
        }
    }

    @Override
    public void onResponseFail(String interfaceStr, int responseCode, String reason) {
        // Shows the server's reason and closes the loading dialog for any failed request.
        super.onResponseFail(interfaceStr, responseCode, reason);
        ToastUtil.showMessage(this, reason);
        dismissLoadingDialog();
    }

    @Override
    public void onResponseSuccess(int interfaceCode, String responseString) {
        super.onResponseSuccess(interfaceCode, responseString);
        dismissLoadingDialog();
        switch (interfaceCode) {
            case 1003:
                ToastUtil.showMessage(this, "验证码发送成功");
                break;
            case 1008:
                // The bind flag is set before parsing, so it stays set even if the JSON below
                // fails to parse.
                PreferenceUtil.getInstance().setBind(1);
                JSONObject o = null;
                try {
                    o = new JSONObject(responseString);
                    JSONObject pa = o.optJSONObject("passport");
                    // A missing passport_id makes getString throw JSONException, which skips the
                    // shop loop and the passport id save.
                    String passport_id = pa.getString("passport_id");
                    // shop_arr is optional. Every shop triggers a WM_REG request with the raw
                    // phone text. Only shops with is_wfx == 2 set the shop id, and if several
                    // match, the last one wins.
                    if (o.has("shop_arr")) {
                        JSONArray shopjson = o.getJSONArray("shop_arr");
                        for (int i = 0; i < shopjson.length(); i++) {
                            String shopid = shopjson.optJSONObject(i).optString("shop_id");
                            if (shopjson.optJSONObject(i).optInt("is_wfx") == 2) {
                                PreferenceUtil.getInstance().setShopId(shopid);
                            }
                            // The toast shows only in debug builds.
                            if (MLog.DEBUG)
                                ToastUtil.showMessage(this, "发送网盟注册请求 RegeditPasswordActivity shopid====>" + shopid);
                            NetworkRepository.requestWM_REG(phone_edit.getText().toString(), shopid);
                        }
                    }
                    // The passport id is stored only after every shop has been processed without
                    // error.
                    PreferenceUtil.getInstance().setPassportId(passport_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The profile screen opens whether or not the response parsed; CLEAR_TOP clears
                // any activities above an existing instance of it.
                Intent intent = new Intent(BindPhoneActivity.this, CompleteProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
