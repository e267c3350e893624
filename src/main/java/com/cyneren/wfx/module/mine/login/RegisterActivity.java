/*
 * First registration screen. The user enters a phone number and must tick the agreement checkbox,
 * which enables the get-code button and swaps its background. A click checks the number with
 * ValidateUtil and asks RequestController to send a registration code. The two agreement links
 * open web pages built from the domain stored in PreferenceUtil. A successful reply moves on to
 * VerifyCodeActivity with the trimmed number in the "MOBILE" extra; a failure picks a toast based
 * on errno.
 */
package com.cyneren.wfx.module.mine.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.ValidateUtil;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextMobile;

    private Button btnGetVericode;
    private CheckBox cbAgreement;
    private TextView tvRegAgreement;
    private TextView tvPriAgreement;
    private RequestController requestController;

    /**
     * Mirrors the agreement checkbox's checked state, updated on each change.
     */
    private boolean isEnabled;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_title_register);

        editTextMobile = (EditText) findViewById(R.id.editText_mobile);
        btnGetVericode = (Button) findViewById(R.id.btnGetMobileCode);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        tvRegAgreement = (TextView) findViewById(R.id.tv_reg_agreement);
        tvPriAgreement = (TextView) findViewById(R.id.tv_pri_agreement);
        tvRegAgreement.setOnClickListener(this);
        tvPriAgreement.setOnClickListener(this);
        btnGetVericode.setOnClickListener(this);
        // Until the checkbox first changes, the button keeps whatever enabled state and background
        // the layout gives it. After that, both follow the checkbox.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isEnabled = isChecked;
                btnGetVericode.setEnabled(isChecked);
                if (isChecked) {
                    Drawable drawable = getResources().getDrawable(R.drawable.rectangle_round_default_button);
                    btnGetVericode.setBackground(drawable);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.rectangle_round_default_grey_button);
                    btnGetVericode.setBackground(drawable);
                }
            }
        });
        requestController = new RequestController(this);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; after that, only the three views registered in onCreate
        // are handled here.
        super.onClick(v);
        if (v == btnGetVericode) {
            String editString = editTextMobile.getText().toString();
            // Blank input is rejected before the format check. Both the format check and the
            // request use the trimmed number, so leading and trailing spaces never reach the
            // server.
            if (editString == null || editString.trim().equals("")) {
                showCenterToast("手机号码不能为空");
                return;
            }
            if (!ValidateUtil.isMobile(editTextMobile.getText().toString().trim())) {
                showCenterToast("手机号码不符合规范!");
                return;
            } else {
                sendVerify(editString.trim());
            }
        } else if (v == tvRegAgreement) {
            // The URL is the https scheme, then the domain read from PreferenceUtil at click time,
            // then a fixed agreement path; the privacy link below differs only in the path.
            UiHelper.startYLBaseWebViewActivity(this, new StringBuffer().append("https://").append(PreferenceUtil.getInstance().getYLDomainUrl()).append("/statics/agreement/registerAgreement.html").toString());
        } else if (v == tvPriAgreement) {
            UiHelper.startYLBaseWebViewActivity(this, new StringBuffer().append("https://").append(PreferenceUtil.getInstance().getYLDomainUrl()).append("/statics/agreement/privacyAgreement.html").toString());
        }
    }

    private void sendVerify(String phone_number) {
        // The one RequestController created in onCreate is reused for every send. Its reply comes
        // back through onResponseSuccess or onResponseFail.
        requestController.GetVerifyCodeForRegister(phone_number);
    }

    @Override
    public void onResponseSuccess(int actionId, String result) {
        super.onResponseSuccess(actionId, result);
        hideLoadingDialog();
        ToastUtil.showMessage(this, "发送验证码成功");

        Intent intent = new Intent(this, VerifyCodeActivity.class);
        // The field is read again when the reply arrives, so the next screen gets whatever number
        // the field holds at that moment, trimmed.
        intent.putExtra("MOBILE", editTextMobile.getText().toString().trim());

        intentToActivity(intent, true, true);
        // Finishing here removes this screen from the back stack, so going back from code entry
        // does not return to it.
        finish();
    }

    @Override
    public void onResponseFail(String errno, int actionId, String error) {
        super.onResponseFail(errno, actionId, error);
        hideLoadingDialog();
        // errno must not be null, or equals throws. Two errno values get fixed messages. Otherwise
        // the server's error text is shown if it is non-empty, and a generic send-failure message
        // only as a last resort.
        if (errno.equals("19002")) {
            Toast.makeText(this, "账号已存在 , 请使用该账号登陆！", Toast.LENGTH_SHORT).show();
        } else if (errno.equals("36969")) {
            Toast.makeText(this, "您已有有量账号，请直接登录！", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送验证码失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
