/*
 * Lets a user invite one new team member by phone number, either typed in or picked from the
 * device contacts. onCreate reads the team id from the intent, turns the title bar's right text
 * into the add button, wires the contact icon and asks for contacts permission. The contact icon
 * opens a picker whose result returns through onActivityResult, which fills the number field.
 * Pressing add checks the number and sends the invite through TeamRequestController. The reply
 * arrives in onResponseSuccess, which closes the screen, or in onResponseFail, which leaves it
 * open for another try.
 */
package com.cyneren.wfx.module.team;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.shopex.comm.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.ValidateUtil;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

import rx.functions.Action1;

public class AddMemberByHandActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null when the intent has no extras; it is passed unchanged to the invite request.
     */
    private String team_id;//团队的ID
    private TeamRequestController teamRequestController;


    private EditText et_mobile;//输入手机号的ET
    private ImageView iv_contact;//获取联系人的按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        iv_contact = (ImageView) findViewById(R.id.iv_contact);
        setTitleRes(R.string.str_title_add_member);
        TextView rightTitle = (TextView) findViewById(R.id.tv_bar_right_title);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(R.string.str_title_bar_add);
        rightTitle.setOnClickListener(this);
        getDataByBundle();
        teamRequestController = new TeamRequestController(this);
        iv_contact.setOnClickListener(this);

        // The callback body is empty, so a denied permission does not block the screen; only the
        // system prompt is shown.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {//接受回调结果
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                });
    }

    private void getDataByBundle() {
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        team_id = extras.getString("key_team_id");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_add_member_by_hand;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_contact://从联系人获取
                UiHelper.startToContacts(this);
                break;
            case R.id.tv_bar_right_title://添加
                String mobile = et_mobile.getText().toString().trim();
                // Emptiness is tested on the trimmed text, so input made only of spaces counts as
                // empty.
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号码不能为空");
                    return;
                }
                if (!ValidateUtil.isMobile(et_mobile.getText().toString())) {
                    showToast("手机号码格式不正确");
                } else {
                    // The trimmed number is sent; the reply comes back through onResponseSuccess
                    // or onResponseFail below.
                    teamRequestController.requestSendAddmemberInvite(team_id, mobile);
                }
                break;
        }
    }

    /**
     * 联系人选择的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 2060 is read here; any other result reaches
        // only the base class.
        if (resultCode == RESULT_OK && requestCode == 2060) {
            Uri contactData = data.getData();
            Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the returned contact is read.
            if (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is normalised to a boolean string: "1" becomes "true" and any
                // other value becomes "false".
                if (hasPhone.equalsIgnoreCase("1"))
                    hasPhone = "true";
                else
                    hasPhone = "false";
                if (Boolean.parseBoolean(hasPhone)) {
                    // Looks up phone rows whose CONTACT_ID matches the picked contact; only the
                    // first number found is used.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    if (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Dashes and spaces are stripped so the number can pass the format check,
                        // e.g. "123-456 7890" becomes "1234567890".
                        phoneNumber = phoneNumber.replace("-", "");
                        phoneNumber = phoneNumber.replace(" ", "");
                        et_mobile.setText(phoneNumber);
                    }
                    phones.close();
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "没有电话号码");
                }
            } else {
                ToastUtil.showMessage(getApplicationContext(), "没有数据");
            }
            cursor.close();
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        super.onResponseSuccess(requestCode, result);
        // On success the user is told, the dialog is hidden and the screen closes.
        showToast("发送信息成功");
        hideLoadingDialog();
        finishActivity();
    }

    @Override
    public void onResponseFail(String apiKey, int requestCode, String message) {
        super.onResponseFail(apiKey, requestCode, message);
        // On failure the screen stays open with the entered number kept.
        hideLoadingDialog();
        showToast("发送信息失败");
    }
}
