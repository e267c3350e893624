/*
 * Shows the result of a payment for one trade. The success flag and trade id come from the intent,
 * and the success or failure layout is applied at once. The payment details are then fetched to
 * fill in the time, method, amount, goods name and coupon lines. On success it also asks whether
 * the member level changed, stores the new level in preferences and shows a level dialog. The
 * finish button, the retry button and back all end in onBack, which also closes the order sheet
 * registered in DataSource.
 */
package com.cyneren.wfx.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.payResult.PayResultBean;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.GlobalUtils;
import com.cyneren.wfx.module.view.widget.EncourageMoneyView;
import com.cyneren.wfx.module.view.widget.dialog.LevelUpdateDialog;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity implements BaseActivity.ActivityOnBackPressedListener {
	private View pay_time_pane;
	private View rl_pay_way_pane;
	private View ll_discount_notice;
	private ImageView iv_pay_result;
	private TextView tv_pay, tv_pay_way;
	private TextView tv_pay_result, tv_goods_name, tv_pay_order,
			tv_pay_time, tv_pay_money, tv_encouragement_discount, tv_cash_coupon;
	private EncourageMoneyView include_encouragement;

	private String tradeId;
	private boolean paySuccess;
	private PayResultBean payResult;

	protected boolean isPaySuccess() {return paySuccess;}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_pay_result;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right title of the base bar acts as the finish/close button; clicks arrive in
		// onClick.
		tv_back_title.setVisibility(View.GONE);
		tv_bar_right_title.setOnClickListener(this);
		// Views must be found before setViewByPayResult touches them.
		mapView();
		Intent intent = getIntent();
		// A missing extra counts as failure.
		paySuccess = intent.getBooleanExtra("pay_result", false);
		tradeId = intent.getStringExtra(Constants.ORDER_ID);
		// Runs before the trade id check, so the layout is set even when the id is missing, and on
		// success the level check is sent with that id.
		setViewByPayResult();
		// Without a trade id there is no detail request, so the payment fields keep their layout
		// values.
		if (TextUtils.isEmpty(tradeId)) {
			ToastUtil.showMessage(this, "支付失败");
			return;
		}
		NetworkRepository.getPayDetail(tradeId, new BaseHttpCallBack<PayResultBean>() {
			public void onBefore(OkHttpRequest request) {
				super.onBefore(request);
				showLoadingDialog("");
			}

			public void onAfter() {
				super.onAfter();
				dismissLoadingDialog();
			}

			public void onError(Call call, Exception e) {
				super.onError(call, e);
			}

			@Override
			public void onResponse(PayResultBean response) {
				super.onResponse(response);
				// The reply is stored before setupView, which reads payResult and returns early if
				// it is null.
				payResult = response;
				setupView();
			}
		});
	}


	private void setViewByPayResult() {
		if (paySuccess) { //支付成功
			setTitleRes("支付成功");
			setRightTitle("完成");
			iv_pay_result.setBackgroundResource(R.drawable.pay_result_success);
			tv_pay_result.setTextColor(getResources().getColor(R.color.color_25B43D));
			tv_pay_result.setText("支付成功");
			rl_pay_way_pane.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.GONE);
			pay_time_pane.setVisibility(View.VISIBLE);
			// Sends the stored level id with the trade id; the reply says whether to announce a
			// level change.
			NetworkRepository.checkLevelNotify(PreferenceUtil.getInstance().getLevelId(), tradeId, new BaseHttpCallBack<String>() {
				@Override
				public void onBefore(OkHttpRequest request) {
					super.onBefore(request);
					showLoadingDialog("");
				}

				@Override
				public void onAfter() {
					super.onAfter();
					dismissLoadingDialog();
				}

				@Override
				public void onError(Call call, Exception e) {
					super.onError(call, e);
				}

				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					try {
						JSONObject object = new JSONObject(response);
						int isNotify = object.getInt("is_notify");
						int isUpgradeNotify = object.getInt("is_upgrade_notify");
						// Each getter throws JSONException when its key is missing; that is caught
						// below, so an incomplete reply shows no dialog.
						JSONObject levelObject = object.getJSONObject("notify_level_info");
						// Only when both flags are 1 is the new level saved and the dialog shown;
						// here the dialog always receives 1 as its upgrade flag.
						if (isNotify == 1 && isUpgradeNotify == 1) {
							PreferenceUtil.getInstance().setLevelId(levelObject.getString("level_id"));
							PreferenceUtil.getInstance().setLevelName(levelObject.getString("level_name"));
							PreferenceUtil.getInstance().setLevelImg(levelObject.getString("level_img"));
							new LevelUpdateDialog(PayResultActivity.this, object.getInt("is_upgrade_notify"),
									levelObject.getString("level_name"), levelObject.getString("level_img")).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			setTitleRes("支付失败");
			setRightTitle("关闭");
			ll_discount_notice.setVisibility(View.GONE);
			tv_pay.setVisibility(View.VISIBLE);
			rl_pay_way_pane.setVisibility(View.GONE);
			iv_pay_result.setBackgroundResource(R.drawable.pay_result_failure);
			pay_time_pane.setVisibility(View.GONE);
			include_encouragement.setVisibility(View.GONE);
		}
		// The trade id is shown as the order number in both states.
		tv_pay_order.setText(tradeId);
	}

	private void mapView() {
		iv_pay_result = (ImageView) findViewById(R.id.iv_pay_result);
		include_encouragement = (EncourageMoneyView) findViewById(R.id.include_encouragement);
		rl_pay_way_pane = findViewById(R.id.rl_pay_way_pane);
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		ll_discount_notice = findViewById(R.id.ll_discount_notice);
		pay_time_pane = findViewById(R.id.pay_time_pane);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_pay_order = (TextView) findViewById(R.id.tv_pay_number);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_encouragement_discount = (TextView) findViewById(R.id.tv_encouragement_money);
		tv_cash_coupon = (TextView) findViewById(R.id.tv_cash_coupon);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
		// Back presses go through onBackClicked, and so through onBack.
		setOnBackPressedListener(this);
		tv_pay.setOnClickListener(this);
	}

	@Override
	public boolean onBackClicked() {
		onBack();
		return true;
	}

	private void setupView() {
		if (payResult == null) {return;}
		// Success with encouragement info shows both blocks. Success with coupons but no
		// encouragement shows only the discount notice. Every other case hides both.
		if (payResult.hasEncourage() && paySuccess) {
			include_encouragement.setVisibility(View.VISIBLE);
			ll_discount_notice.setVisibility(View.VISIBLE);
		} else {
			if (paySuccess && payResult.getPayment()!=null && Utils.isListNotEmpty(payResult.getPayment().getCoupon_arr())){ // 付款了有优惠券，但没鼓励金
				ll_discount_notice.setVisibility(View.VISIBLE);
			}else{
				ll_discount_notice.setVisibility(View.GONE);
				include_encouragement.setVisibility(View.GONE);
			}
		}
		setPaymentInfo();
		TradeArr.EncourageInfo encourageInfo = payResult.getEncourage_info();
		// The encouragement widget is filled only when encourage info exists, with an empty event
		// id and this trade id.
		if (encourageInfo == null) return;

		include_encouragement.setViewInfo(encourageInfo);
		include_encouragement.setEvent_id("");
		include_encouragement.setTrade_id(tradeId);
	}

	private void setPaymentInfo() {
		PayResultBean.Payment paymentBean = payResult.getPayment();
		if (paymentBean == null) return;
		// The paid time is shown only for a successful payment.
		if (paySuccess)
			tv_pay_time.setText(GlobalUtils.formatTime(String.valueOf(paymentBean.getPaid_at())));

		// Known payment codes map to fixed labels and any other code shows "其他". An empty code
		// leaves the label as laid out.
		if (!TextUtils.isEmpty(paymentBean.getPayment_type())) {
			if (paymentBean.getPayment_type().equals("alipay_mobile")) {
				tv_pay_way.setText("支付宝");
			} else if (paymentBean.getPayment_type().equals("weixin")) {
				tv_pay_way.setText("微信");
			} else if (paymentBean.getPayment_type().equals("deposit")) {
				tv_pay_way.setText("余额");
			} else tv_pay_way.setText("其他");
		}
		tv_pay_money.setText(Utils.getPriceValue(paymentBean.getPaid_price()));
		tv_goods_name.setText(paymentBean.getTitle());
		List<PayResultBean.Coupon> arrList = paymentBean.getCoupon_arr();
		// With no coupons, the coupon lines keep their layout visibility.
		if (!Utils.isListNotEmpty(arrList)) return;

		// Both lines are hidden first. The first coupon fills the encouragement line, and each
		// later coupon overwrites the cash coupon line. Example: with three coupons, the second
		// line ends up showing the third one.
		tv_cash_coupon.setVisibility(View.GONE);
		tv_encouragement_discount.setVisibility(View.GONE);
		for (int i = 0; i < arrList.size(); i++) {
			PayResultBean.Coupon coupon = arrList.get(i);
			String amount = Utils.getPriceValue(coupon.getAmount());
			// Quantity coupons show the raw amount with "件", so an amount of 2 reads "2件" instead
			// of a formatted price.
			if ("num".equals(coupon.getType())) {amount = coupon.getAmount() + "件";}
			if (i == 0) {
				tv_encouragement_discount.setText(coupon.getDesc() + amount);
				tv_encouragement_discount.setVisibility(View.VISIBLE);
			} else {
				tv_cash_coupon.setVisibility(View.VISIBLE);
				tv_cash_coupon.setText(coupon.getDesc() + amount);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.tv_bar_right_title) {
			// Finish opens the order list on tab 0, then closes this screen and the order sheet.
			UiHelper.startMyOrder(this, 0);
			onBack();
		} else if (id == R.id.tv_pay) {
			// The retry button exists only in the failure layout; there it opens the orders before
			// closing.
			if (paySuccess == false) {
				onLookOrders();
			}
			onBack();
		}
	}

	private void onBack() {
		// Finishes the order sheet registered by OrderMainActivity while it is still alive.
		if (DataSource.getOrderMainActivity() != null) DataSource.getOrderMainActivity().finish();
		finish();
	}

	protected void onLookOrders() {
		if (TextUtils.isEmpty(tradeId)) return;
		// Batch payments, and trade ids starting with "B" or "P", open the order list on tab 1.
		// Any other id opens the detail screen for this trade. The empty check above ensures
		// substring has a first character.
		if (isFromBatch()) {
			UiHelper.startMyOrder(this, 1);
		} else if (tradeId.substring(0, 1).equals("B") || tradeId.substring(0, 1).equals("P")) {
			UiHelper.startMyOrder(this, 1);
		} else {
			UiHelper.startOrderDetail(this, tradeId);
		}
	}

	private boolean isFromBatch() {
		return getIntent().getBooleanExtra("isFromBatch", false);
	}
}
