/*
 * Lets the user edit a personal signature. The current text arrives as the "sign" extra and is
 * placed in an edit field. The bar's right-hand "save" label sends the trimmed text after a
 * confirm dialog. requestNetDate_changeinfo posts a MemberInfo carrying only the signature through
 * NetworkRepository and shows a loading dialog while the request runs. On success it caches the
 * signature in PreferenceUtil and returns it to the caller as the "sign" extra with RESULT_OK; on
 * error it shows a failure toast and the screen stays open.
 */
package com.cyneren.wfx.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MemberInfo;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.module.BaseActivity;

import okhttp3.Call;

public class MyChangeDIYSignActivity extends BaseActivity {
	/**
	 * Anonymous listeners use this reference as their Context, because inside them "this" is the
	 * listener itself.
	 */
	MyChangeDIYSignActivity activity = this;
	EditText et_diysign;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_my_change_diy_sign;
	}

	@Override
	protected void initView() {
		super.initView();
		final String passport_id = getIntent().getStringExtra("passport_id");
		String sign = getIntent().getStringExtra("sign");

		et_diysign = (EditText) this.findViewById(R.id.et_diysign);
		et_diysign.setText(sign);
		// Places the cursor after the last character of the preset text.
		et_diysign.setSelection(sign.length());

		{
			TextView title = (TextView) findViewById(R.id.tv_bar_title);
			TextView tr_title = (TextView) findViewById(R.id.tv_bar_right_title);

			title.setText("修改个性签名");
			tr_title.setText("保存");

			tr_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String et_diysign_str = et_diysign.getText().toString().trim();
					// The input is trimmed first, so a signature made only of spaces counts as
					// empty and no request is made.
					if (et_diysign_str.isEmpty()) {
						Utils_Dialog.ShowTips(activity, "请输入有效个性签名");
						return;
					}

					Utils_Dialog.ShowTips(activity, "确认修改？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The captured passport_id and trimmed text are sent only when the
							// positive button is pressed; the negative listener does nothing.
							requestNetDate_changeinfo(passport_id, et_diysign_str);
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


	void requestNetDate_changeinfo(String passport_id, final String signature) {
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.signature = signature;
		NetworkRepository.requestChangeUserInfo(passport_id, memberInfo, new BaseHttpCallBack<String>() {
			@Override
			public void onBefore(OkHttpRequest request) {
				super.onBefore(request);
				showLoadingDialog("");
			}

			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				dismissLoadingDialog();
				Utils.showToastShort(activity, "修改失败");
			}

			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				dismissLoadingDialog();
				// The cached value and the returned extra are the same trimmed text that was sent.
				PreferenceUtil.getInstance().setSignature(signature);

				Utils.showToastShort(activity, "修改成功");
				Intent intent = new Intent();
				intent.putExtra("sign", signature);
				setResult(Activity.RESULT_OK, intent);
				MyChangeDIYSignActivity.this.finish();
			}
		});
	}


}
