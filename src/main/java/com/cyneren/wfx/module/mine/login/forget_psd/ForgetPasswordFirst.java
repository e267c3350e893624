/*
 * Resets a forgotten password in two steps on one screen. The code button checks the mobile, locks
 * itself behind a 60-second countdown and asks the base controller to send a "reset" SMS code. The
 * reset button checks mobile, code, password and confirmation in that order, then sends them
 * through a PasswordRequestController. Both replies come back to onResponseSuccess, which tells
 * them apart only by the RESET_PASSWORD code. The countdown is shared state between the click
 * handler, its own ticks and onDestroy, which cancels it.
 */
package com.cyneren.wfx.module.mine.login.forget_psd;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.AdvancedCountdownTimer;
import com.cyneren.wfx.http.controller.PasswordRequestController;
import com.cyneren.wfx.module.BaseActivity;

/**
 * 忘记密码: the account's mobile, the SMS code sent to it, and a new password.
 */
public class ForgetPasswordFirst extends BaseActivity {

    private EditText etMobile;
    private EditText etCode;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnGetCode;

    /**
     * Drives the code button's label while it is locked; an inner class so its callbacks can reach
     * btnGetCode.
     */
    class CodeCountDown extends AdvancedCountdownTimer {
        CodeCountDown(long millisInFuture, long delay) {
            super(millisInFuture, delay);
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // Integer division drops the fraction: 59,400 ms left shows "59秒".
            btnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the label and the click, so a new code can be asked for once the countdown
            // ends.
            btnGetCode.setText("获取验证码");
            btnGetCode.setEnabled(true);
        }
    }

    /**
     * Null until the first code request; onDestroy checks for that.
     */
    private CodeCountDown countDown;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("忘记密码");
        etMobile = (EditText) findViewById(R.id.et_forget_mobile);
        etCode = (EditText) findViewById(R.id.et_forget_code);
        etPassword = (EditText) findViewById(R.id.et_forget_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_forget_password_confirm);
        btnGetCode = (Button) findViewById(R.id.btn_forget_get_code);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.btn_forget_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read and trimmed once before the switch, because both buttons need the same mobile.
        String mobile = etMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_forget_get_code:
                // Eleven digits starting with 1: "13800000000" passes, while "2380000000" (wrong
                // first digit) and "1380000000" (ten digits) fail.
                if (!mobile.matches("1\\d{10}")) {
                    showCenterToast("请输入正确的手机号");
                    return;
                }
                // Disabled before the countdown starts, so a second tap cannot start another timer
                // until onFinish enables the button again.
                btnGetCode.setEnabled(false);
                countDown = new CodeCountDown(60000, 1000);
                countDown.start();
                mRequestController.GetVerifyCodeRequest(mobile, "", "", "reset");
                break;
            case R.id.btn_forget_reset:
                reset(mobile);
                break;
        }
    }

    private void reset(String mobile) {
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!mobile.matches("1\\d{10}")) {
            showCenterToast("请输入正确的手机号");
            return;
        }
        if (code.isEmpty()) {
            showCenterToast("验证码还未填写");
            return;
        }
        // Password is 6 to 20 letters, digits or underscores after trimming: "abc_12" passes,
        // "abc12" is too short, and "abc-123" fails on the hyphen.
        if (!password.matches("\\w{6,20}")) {
            showCenterToast("请输入6-20个由数字、字母、下划线组成的密码");
            return;
        }
        // The confirmation is trimmed too, so trailing spaces typed in only one box still count as
        // equal.
        if (!password.equals(etConfirmPassword.getText().toString().trim())) {
            showCenterToast("两次密码不一致");
            return;
        }
        showLoadingDialog("");
        new PasswordRequestController(this).resetPassword(mobile, code, password);
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        hideLoadingDialog();
        // Any reply other than the reset reply is taken as the code request's success.
        if (what == PasswordRequestController.RESET_PASSWORD) {
            showToast("密码重置成功，请重新登录");
            finish();
        } else {
            showToast("发送验证码成功");
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they do not write to the button after the screen is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
