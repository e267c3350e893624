/*
 * Second registration step. It shows which number the code was sent to, runs a 60-second countdown
 * that keeps the resend button disabled, and submits the typed code for checking. Resend and
 * verify replies arrive in the same callbacks and are told apart by actionId. A verify success
 * opens RegeditPasswordActivity with the same "MOBILE" extra and finishes this screen. The
 * countdown is cancelled in onDestroy.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.AdvancedCountdownTimer;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.module.BaseActivity;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextCode;
    private TextView textViewMessage;
    private Button btnGetVerifyCode, btnNextStop;
    private RequestController requestController;

    /**
     * Countdown for the resend button. Each tick shows the whole seconds left; onFinish restores
     * the label and enables the button again.
     */
    class myCountDown extends AdvancedCountdownTimer {
        public myCountDown(long millisInFuture, long delay) {
            super(millisInFuture, delay);
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // Integer division rounds down, so 59500 ms left shows as 59.
            btnGetVerifyCode.setText(millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            btnGetVerifyCode.setText("获取验证码");
            btnGetVerifyCode.setEnabled(true);
        }
    }

    private myCountDown countDown;
    private String phoneNumber;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_title_ver_code);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("MOBILE");

        btnGetVerifyCode = (Button) findViewById(R.id.btnGetVerifyCode);
        // 60000 ms in total with a 1000 ms step, matching the "60" label set before the first
        // tick.
        countDown = new myCountDown(60000, 1000);
        btnGetVerifyCode.setText("60秒");
        btnNextStop = (Button) findViewById(R.id.btnNextStop);
        // The button starts disabled; only the countdown's onFinish enables it again.
        btnGetVerifyCode.setEnabled(false);

        editTextCode = (EditText) findViewById(R.id.editText_code);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        // A null extra appears in the message as the text null.
        textViewMessage.setText(Html.fromHtml("<font color='#b1b1b1'>已发送验证码到</font><font color='#000000'>" + phoneNumber + "</font>" + "<font color='#b1b1b1'>，请稍后</font>"));

        btnGetVerifyCode.setOnClickListener(this);
        btnNextStop.setOnClickListener(this);

        countDown.start();
        requestController = new RequestController(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnGetVerifyCode) {
            btnGetVerifyCode.setEnabled(false);
            // A new timer replaces the field. The old one has already finished, because the button
            // is enabled only after onFinish.
            countDown = new myCountDown(60000, 1000);
            btnGetVerifyCode.setText("60秒");
            countDown.start();
            // Uses the controller created in onCreate; the callbacks below tell its reply apart
            // from a verify reply by actionId.
            requestController.GetVerifyCodeForRegister(phoneNumber);
        } else if (v == btnNextStop) {
            sendReq();
        }
    }

    /**
     * 注册步骤二. 验证验证码.
     */
    private void sendReq() {
        String code = editTextCode.getText().toString();
        // Only blank input is rejected. The code is sent untrimmed, so any surrounding spaces
        // reach the server.
        if (code == null || code.trim().equals("")) {
            showCenterToast("验证码还未填写");
            return;
        } else {
            // A new local controller is made for each verification, separate from the field used
            // for resends.
            RequestController requestController = new RequestController(this);
            requestController.verfyCodiForRegister(phoneNumber, code);
        }
    }

    @Override
    public void onResponseSuccess(int actionId, String result) {
        super.onResponseSuccess(actionId, result);
        hideLoadingDialog();
        // 如果actionId等于1003,证明重新发送验证码请求成功
        if (actionId != 1003) {
            Intent intent = new Intent(this, RegeditPasswordActivity.class);
            intent.putExtra("MOBILE", phoneNumber);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        } else {
            ToastUtil.showMessage(this, "发送验证码成功");
        }
    }

    @Override
    public void onResponseFail(String errno, int actionId, String error) {
        super.onResponseFail(errno, actionId, error);
        hideLoadingDialog();
        // For verify errors, errno 17001 gets its own message and every other errno a generic one.
        // Resend errors fall back the same way as in RegisterActivity: a fixed message, then the
        // server text, then a generic message.
        if (actionId != 1003) {
            if (errno.equals("17001")) {
                showToast("验证码错误");
            } else {
                showToast("验证失败");
            }
        } else {
            if (errno.equals("19002")) {
                showToast("手机号码已注册");
            } else if (!TextUtils.isEmpty(error)) {
                showToast(error);
            } else {
                showToast("发送验证码失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating the button after the activity
        // is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
