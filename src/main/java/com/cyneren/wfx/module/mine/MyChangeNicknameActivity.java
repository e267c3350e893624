/*
 * Lets the user edit a nickname. The current one arrives as the "name" extra, and a null extra
 * leaves the field empty. Tapping the bar's "save" label sends the trimmed text at once, with no
 * confirm step. requestNetDate_nickname posts a MemberInfo carrying only the nickname and shows a
 * loading dialog. On success it returns the field's text as the "nickname" extra with RESULT_OK
 * and closes.
 */
package com.cyneren.wfx.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MemberInfo;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.module.BaseActivity;

public class MyChangeNicknameActivity extends BaseActivity {
	MyChangeNicknameActivity activity = this;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_my_change_nickname;
	}

	EditText et_nickname;

	@Override
	protected void initView() {
		super.initView();
		final String passport_id = getIntent().getStringExtra("passport_id");
		String name = getIntent().getStringExtra("name");

		et_nickname = (EditText) this.findViewById(R.id.et_nickname);
		// The null check guards setSelection, which needs the length of the text.
		if (name != null) {
			et_nickname.setText(name);
			et_nickname.setSelection(name.length());
		} else
			et_nickname.setText("");

		{
			TextView title = (TextView) findViewById(R.id.tv_bar_title);
			TextView tr_title = (TextView) findViewById(R.id.tv_bar_right_title);

			title.setText("修改昵称");
			tr_title.setText("保存");

			tr_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String nickname = et_nickname.getText().toString().trim();
					// TextUtils.isEmpty runs on the trimmed text, so blank input such as three
					// spaces is rejected.
					if (TextUtils.isEmpty(nickname)) {
						Utils_Dialog.ShowTips(activity, "请输入有效昵称");
						return;
					}
					requestNetDate_nickname(passport_id, nickname);
				}

			});


		}
	}

	private void requestNetDate_nickname(String passport_id, String nickname) {
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.nickname = nickname;
		NetworkRepository.requestChangeUserInfo(passport_id, memberInfo, new BaseHttpCallBack<String>() {
			@Override
			public void onBefore(OkHttpRequest request) {
				super.onBefore(request);
				showLoadingDialog("");
			}

			@Override
			protected void onServerLogicError(String error_code, String error_msg) {
				// This override does not call super, so only this failure toast is shown, prefixed
				// with the message dealWithCommErrorCode derives from the server's code and text.
				String msg = BaseRequestController.dealWithCommErrorCode(error_code, error_msg);
				dismissLoadingDialog();
				Toast.makeText(activity,"修改失败："+msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				dismissLoadingDialog();
				Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The field is read again here without trimming, so the returned extra keeps any
				// leading or trailing spaces that were stripped from the value sent.
				intent.putExtra("nickname", et_nickname.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		});
	}


}
