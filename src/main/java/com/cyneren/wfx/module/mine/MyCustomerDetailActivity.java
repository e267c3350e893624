/*
 * Shows one customer's details, identified by the "customer_id" extra, and links to that
 * customer's address list, orders and edit screen. Each onResume asks CustomerRequestController
 * for the detail, using the shop id from PreferenceUtil, so returning from the edit screen reloads
 * the data. The activity receives the controller's replies as its IDataResponse. A reply tagged
 * 2007 is parsed with fastjson into bean, and SetValue copies it into the views. Every reply,
 * success or failure, dismisses the shared progress dialog, and clicks are ignored until bean has
 * been loaded.
 */
package com.cyneren.wfx.module.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.comm.CircleTransform;
import com.cyneren.wfx.http.controller.CustomerRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.order.address.EditCustomerActivity;

/*
* 客户详情
* */
public class MyCustomerDetailActivity extends BaseActivity implements IDataResponse {
	MyCustomerDetailActivity activity = this;
	/**
	 * Constructed with this activity, which receives the controller's responses through
	 * onResponseSuccess and onResponseFail.
	 */
	CustomerRequestController RequestController = new CustomerRequestController(this);
	LinearLayout layout_customer_detail_header;//header
	ImageView iv_logo;
	TextView tv_title;//用户名

	TextView tv_mobile;//绑定手机
	TextView tv_address;//地址
	TextView tv_note;//备注

	TextView the_tv_bar_title;
	String customer_id = "";
	/**
	 * Stays null until the first detail response arrives; the click listeners and SetValue check
	 * it before use.
	 */
	MemberBean bean;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_customer_detail;
	}

	@Override
	protected void initView() {
		super.initView();
		customer_id = getIntent().getStringExtra("customer_id");

		the_tv_bar_title = (TextView)

				findViewById(R.id.tv_bar_title);
		TextView tr_title = (TextView) findViewById(R.id.tv_bar_right_title);

		tr_title.setText("");

		layout_customer_detail_header = (LinearLayout) findViewById(R.id.layout_customer_detail_header);
		final RelativeLayout layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		final RelativeLayout layout_order = (RelativeLayout) findViewById(R.id.layout_order);


		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_note = (TextView) findViewById(R.id.tv_note);


		layout_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null)
					UiHelper.startAddressListNotOrder(activity, bean.getCustomer_id());
			}
		});
		layout_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null)
					return;
				Intent intent = new Intent(activity, MyCustomerOrderActivity.class);
				intent.putExtra("id", bean.getCustomer_id());
				startActivity(intent);
			}
		});
		layout_customer_detail_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean == null)
					return;
				Intent intent = new Intent(activity, EditCustomerActivity.class);
				intent.putExtra("passport_id", bean.getPassport_id());
				intent.putExtra("extra_member_bean", bean);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// customer_id is null if the extra was absent, and it is passed through unchanged.
		RequestController.sendGetRequestGetDetail(PreferenceUtil.getInstance().getShopId(), customer_id);
	}

	void SetValue() {
		if (bean == null)
			return;

		String nickname = bean.getNickname();
		// A non-empty true name wins over the nickname, and if both are empty the anonymous string
		// resource is shown; for example, truename "" with nickname "Tom" gives "Tom".
		if (!TextUtils.isEmpty(bean.getTruename()))
			nickname = bean.getTruename();

		if (TextUtils.isEmpty(nickname))
			nickname = getResources().getString(R.string.str_anonymous);

		the_tv_bar_title.setText(nickname);
		tv_title.setText(nickname);
		// The mobile number, address count and note are shown as hints rather than as text.
		tv_mobile.setHint(bean.getMobile());

		// The note, address count and avatar are all set in the else branch, so a member whose
		// address list is null shows none of them.
		if (bean == null || bean != null && bean.getAddress_arr() == null) {

		} else {
			// Shows the number of saved addresses in parentheses, for example "(3)" for three
			// entries.
			tv_address.setHint("(" + bean.getAddress_arr().size() + ")");

			if (!bean.getNote().isEmpty())
				tv_note.setHint(bean.getNote());

			{
				// 使用Glide加载图片
				Glide.with(activity)
						.load(bean.getAvatar())
						.placeholder(R.drawable.vip_default)
						.transform(new CircleTransform(activity))
						.into(iv_logo);

			}
		}
	}

	@Override
	public void onResponseSuccess(int which, String result) {
		super.onResponseSuccess(which, result);
		LoadingDialogController.getInstance().dismissProgressDialog();
		if (which == 2007) {
			// Each successful detail reply replaces the previous bean, and SetValue rewrites the
			// views from it.
			bean = JSON.parseObject(result, MemberBean.class);
			SetValue();
		}
	}

	@Override
	public void onResponseFail(String message, int which, String url) {
		super.onResponseFail(message, which, url);
		LoadingDialogController.getInstance().dismissProgressDialog();
	}
}
