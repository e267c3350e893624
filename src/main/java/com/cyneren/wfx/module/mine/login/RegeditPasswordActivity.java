/*
 * Final registration step: takes a password, its confirmation and an optional inviter, checks them
 * locally, then asks RequestController to register the shop for the phone number passed in the
 * "MOBILE" extra. BaseActivity sends the server reply to onResponseSuccess or onResponseFail. On
 * success, the returned shop_id goes into a second registration request through NetworkRepository.
 * Every activity held in DataSource.getLastActivities is then finished, and MobileLoginActivity
 * opens with the phone and password filled in.
 */
package com.cyneren.wfx.module.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.module.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegeditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btnFinish;
    private EditText editTextPassword, editTextConfirmPassword, editTextInviter;
    /**
     * Phone number from the previous screen, or null if the extra was missing; it is passed
     * unchanged to the register call and to the login screen.
     */
    private String phone;
    private PreferenceUtil mPreference;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_regeditpassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_title_password);

        Intent intent = getIntent();
        phone = intent.getStringExtra("MOBILE");
        mPreference = PreferenceUtil.getInstance();

        editTextPassword = (EditText) findViewById(R.id.editText_newPass);
        editTextConfirmPassword = (EditText) findViewById(R.id.editText_confirmPass);
        editTextInviter = (EditText) findViewById(R.id.editText_inviter);
        btnFinish = (Button) findViewById(R.id.btnFinish);

        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnFinish) {
            String str1 = editTextPassword.getText().toString().trim();
            String str2 = editTextConfirmPassword.getText().toString().trim();
            // Each check returns right after its toast, so only the first failing rule is
            // reported: empty password, then empty confirmation, then mismatch, then length.
            if (str1 == null || str1.trim().equals("")) {
                showCenterToast("密码没有填写");
                return;
            }
            if (str2 == null || str2.trim().equals("")) {
                showCenterToast("确认密码没有填写");
                return;
            }
            if (!(str1.trim().equals(str2))) {
                showCenterToast("两次密码不一致");
                return;
            }

            int len = editTextPassword.getText().toString().trim().length();
            // Bounds are inclusive on the trimmed text, so 6 and 20 characters pass while 5 or 21
            // fail.
            if (len < 6 || len > 20) {
                showCenterToast("请输入6-20个由数字、字母、下划线组成的密码");
                return;
            }
            len = editTextConfirmPassword.getText().toString().trim().length();
            if (len < 6 || len > 20) {
                showCenterToast("请输入6-20个由数字、字母、下划线组成的密码");
                return;
            }
            reset(phone, editTextPassword.getText().toString().trim(), editTextInviter.getText().toString().trim());
        }
    }

    /**
     * The inviter may be an empty string. The reply arrives later through the callbacks below,
     * which do not look at actionId.
     */
    public void reset(String phone, String password, String inviter_mobile) {
        RequestController requestController = new RequestController(this);
        requestController.regShop(phone, password, inviter_mobile);

    }

    @Override
    public void onResponseSuccess(int actionId, String result) {
        super.onResponseSuccess(actionId, result);
        hideLoadingDialog();
        showToast("注册成功");
        // Stays empty if the reply is not valid JSON; optString also gives an empty string when
        // shop_id is missing.
        String shopid = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            shopid = jsonObject.optString("shop_id");
            if (MLog.DEBUG) {
                ToastUtil.showMessage(this, "发送网盟注册请求 RegeditPasswordActivity shopid====>" + shopid);
            }

            // Skipped when parsing throws. Navigation below still runs because it sits outside the
            // try.
            NetworkRepository.requestWM_REG(phone, shopid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, MobileLoginActivity.class);
        // If a MobileLoginActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it to
        // the top and finishes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("mobile", phone);
        // The password is read again from the field, which still holds the submitted text, so the
        // login screen gets it without retyping.
        intent.putExtra("password", editTextPassword.getText().toString().trim());
        // Finishes every activity stored in DataSource.getLastActivities before moving on; the
        // cast needs each stored entry to be an Activity.
        if (DataSource.getLastActivities() != null) {
            for (int i = 0; i < DataSource.getLastActivities().size(); i++) {
                ((Activity) DataSource.getLastActivities().get(i)).finish();
            }
        }
        intentToActivity(intent, true, true);

    }

    @Override
    public void onResponseFail(String errno, int actionId, String error) {
        super.onResponseFail(errno, actionId, error);
        hideLoadingDialog();
        // Any failure shows one generic toast, whatever errno or error text the server sent.
        showToast("注册失败");
    }
}
