/*
 * Routes the four settings rows from onClick. Notification settings and about open other pages,
 * and change password passes the stored passport_id to MyChangePasswordActivity. Logout first asks
 * for confirmation in a SimpleMessageDialog, and only its ok button reaches logout. logout wipes
 * the stored login data, disconnects the RongIM session, opens the login page and closes this
 * screen.
 */
package com.cyneren.wfx.module.mine;

import android.content.Intent;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.dialog.SimpleMessageDialog;
import com.shopex.comm.PreferenceUtil;

import io.rong.imkit.RongIM;

/**
 * 设置: notification settings, change password, about, and log out.
 */
public class MySettingActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("设置");
        findViewById(R.id.tv_setting_notify).setOnClickListener(this);
        findViewById(R.id.tv_setting_password).setOnClickListener(this);
        findViewById(R.id.tv_setting_about).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_setting_notify:
                startActivity(new Intent(this, MySettingNotifyActivity.class));
                break;
            case R.id.tv_setting_password:
                Intent intent = new Intent(this, MyChangePasswordActivity.class);
                // The password page receives the account id as an extra under the key passport_id.
                intent.putExtra("passport_id", PreferenceUtil.getInstance().getPassport_id());
                startActivity(intent);
                break;
            case R.id.tv_setting_about:
                UiHelper.startAboutPage(this);
                break;
            case R.id.tv_setting_logout:
                new SimpleMessageDialog().setOk_title("退出").setCancel_title("取消")
                        .setOnButtonsClickListener(new SimpleMessageDialog.OnButtonsClickListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                // Only the ok button logs out; the cancel handler above does
                                // nothing.
                                logout();
                            }
                        }).showDialogWithMessage(this, "确定退出当前账号？");
                break;
        }
    }

    /** Ends the session and forgets the stored credentials, so start-up does not log in again. */
    private void logout() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // Besides clearing the login info, the stored password, openid and unionid are each
        // blanked.
        preferenceUtil.cleanLoginInfo();
        preferenceUtil.setPassword("");
        preferenceUtil.setOpenid("");
        preferenceUtil.setUnionid("");
        // Drops the RongIM connection held for this account.
        RongIM.getInstance().disconnect();
        UiHelper.startLoginPage();
        // Finishing after starting the login page takes settings off the back stack, so going back
        // from login does not return here.
        finish();
    }
}
