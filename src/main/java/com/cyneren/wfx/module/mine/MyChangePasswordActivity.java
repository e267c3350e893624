/*
 * Changes the account password from three fields: the old password, the new one, and a repeat of
 * the new one. The save label checks that all three are non-blank after trimming and that the new
 * and confirm values match. It then asks for confirmation before requestNetDate_changepwd sends
 * the old and new values through NetworkRepository with the passport_id extra. A loading dialog
 * covers the request, and success shows a toast and closes the screen. A server logic error
 * dismisses the dialog on the UI thread and shows a toast; no result is set for the caller.
 */
package com.cyneren.wfx.module.mine;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.module.BaseActivity;

public class MyChangePasswordActivity extends BaseActivity {
	MyChangePasswordActivity activity = this;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_my_change_password;
	}

	EditText et_secret_old;
	EditText et_secret_new;
	EditText et_secret_new_confirm;

	@Override
	protected void initView() {
		super.initView();
		final String passport_id = getIntent().getStringExtra("passport_id");

		et_secret_old = (EditText) this.findViewById(R.id.et_secret_old);
		et_secret_new = (EditText) this.findViewById(R.id.et_secret_new);
		et_secret_new_confirm = (EditText) this.findViewById(R.id.et_secret_new_confirm);

		{
			TextView title = (TextView) findViewById(R.id.tv_bar_title);
			TextView tr_title = (TextView) findViewById(R.id.tv_bar_right_title);

			title.setText("修改密码");
			tr_title.setText("保存");

			tr_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String et_secrete_old_str = et_secret_old.getText().toString().trim();
					final String et_secrete_new_str = et_secret_new.getText().toString().trim();
					final String et_secrete_confirm_str = et_secret_new_confirm.getText().toString().trim();

					// All three values are trimmed before these checks, so surrounding spaces are
					// stripped from what is sent and an entry made only of whitespace counts as
					// empty.
					if (et_secrete_old_str.isEmpty() || et_secrete_new_str.isEmpty() || et_secrete_confirm_str.isEmpty()) {
						Utils_Dialog.ShowTips(activity, "请输入有效密码");
						return;
					}

					// Compares the trimmed strings, so "abc" and "abc " match.
					if (!et_secrete_new_str.equals(et_secrete_confirm_str)) {
						Utils_Dialog.ShowTips(activity, "新密码和确认密码不符");
						return;
					}


					Utils_Dialog.ShowTips(activity, "确认修改？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The strings captured at click time are sent, so edits made while the
							// dialog is open are ignored.
							requestNetDate_changepwd(passport_id, et_secrete_old_str, et_secrete_new_str);

						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}
			});

		}
	}

	private void requestNetDate_changepwd(String passport_id, String oldPassword, String newPassword) {
		NetworkRepository.requestChangePassword(passport_id, oldPassword, newPassword, new BaseHttpCallBack<String>() {
			@Override
			public void onBefore(OkHttpRequest request) {
				super.onBefore(request);
				showLoadingDialog("");
			}

			@Override
			protected void onServerLogicError(final String error_code, String error_msg) {
				// The message is computed before switching threads and captured as a final local
				// for the Runnable.
				final String msg = BaseRequestController.dealWithCommErrorCode(error_code, error_msg);
				// This runs on the network thread, where no dialog can be touched and no toast shown.
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				dismissLoadingDialog();
				// Code "18001" gets a fixed "old password wrong" toast; every other code shows the
				// text from dealWithCommErrorCode.
				if(error_code.equals("18001")){
					Toast.makeText(activity,"原密码错误", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show();
				}
				}
				});
			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				dismissLoadingDialog();
				Utils.showToastShort(activity, "修改成功");
				finish();

			}

		});
	}


}
