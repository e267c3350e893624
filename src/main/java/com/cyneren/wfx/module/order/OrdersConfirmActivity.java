/*
 * Confirms an order and pays for it in several steps. The screen first loads a temporary trade,
 * either from an order id passed in the Intent or from a new trade created from a product's SKUs.
 * It then fetches freight for the chosen address and shows a running total. The first tap on the
 * order button turns the temporary trade into a formal one, after which the same button opens the
 * pay-way window or starts WeChat or Alipay payment. Every server reply arrives through
 * onResponseSuccess or onResponseFail, keyed by a numeric method code. The reply's branch updates
 * shared fields such as tradeDetail, address, priceInAll and the freight flags, which later steps
 * read.
 */
package com.cyneren.wfx.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.AlipayUtils;
import com.alipay.sdk.pay.PayResult;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ClickLogParam;
import com.cyneren.wfx.bean.Coupon;
import com.cyneren.wfx.bean.EntInfo;
import com.cyneren.wfx.bean.HttpWechatPayBean;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.invoice.InvoiceDetail;
import com.cyneren.wfx.bean.my.Account;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.orderShipWay.Postage;
import com.cyneren.wfx.bean.orderShipWay.PostageResult;
import com.cyneren.wfx.bean.product.HttpProductBean;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.trade.HttpTradeBean;
import com.cyneren.wfx.bean.trade.PreStoreAccount;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeItemArr;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.DoubleUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.CustomerRequestController;
import com.cyneren.wfx.http.controller.PayRequestController;
import com.cyneren.wfx.http.controller.ProductRequestController;
import com.cyneren.wfx.http.controller.TradeRequestController;
import com.cyneren.wfx.logic.TradeLogic;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.memeber.MemberListActivity;
import com.cyneren.wfx.module.order.address.MemberAddressActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.view.adapter.OrderConfirm.OrderConfirmListAdapter;
import com.cyneren.wfx.module.view.trade.TradeContentAdapter;
import com.cyneren.wfx.module.view.widget.PreStoreAccountDialogHelper;
import com.cyneren.wfx.module.view.widget.dialog.OrderPayWayWindow;
import com.cyneren.wfx.module.view.widget.pay.BasePayWayPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Subscription;

/**
 * Besides being the screen, the activity is the callback target for the list adapter (price
 * changes, invoice and coupon clicks), the pre-store account dialog and the WeChat event
 * interface.
 */
public class OrdersConfirmActivity extends BaseActivity implements
		OrderConfirmListAdapter.OnChangeValueListener, IWXAPIEventHandler, PreStoreAccountDialogHelper.OnProcessListener, TradeContentAdapter.OnStartSelectCouponListener {
	private TextView txt_add;
	private TextView txt_address, txt_detail;
	private OrderConfirmListAdapter mAdapter;
	private TradeArr tradeDetail;
	private String team_id;
	private String product_id = "";
	private boolean isFromShopCart = false;
	private TextView priceInAllTv;
	private View preDepositLayout;
	private TextView depositUsedTv;
	private TextView itemsInAllTv;
	private View encourageMoneyLayout;
	private TextView encourageMoneyText;
	private ToggleButton encourageMoneyToggle;
	private CustomerRequestController customerRequestController;
	private String shop_customer_id;
	private TradeRequestController tradeRequestController;
	/**
	 * Becomes true once the 7300 reply arrives. From then on the address can no longer be changed,
	 * and the order button goes straight to payment instead of converting the trade again.
	 */
	private boolean is_tmp_trade_success = false;
	private PayRequestController payRequestController;
	private TextView tv_order;
	private PayReq req;
	private IWXAPI msgApi = null;
	/**
	 * Holds the id of the trade being confirmed. The value "3" means no trade exists yet; it is
	 * replaced by the trade_id from the 2008 reply.
	 */
	private String order_id = "";
	private ProductRequestController productRequestController;
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	private boolean get_ship_price_failed;
	private boolean is_address_achieve;
	private Subscription mSubscription;
	private Address_arrEntity address;
	/**
	 * Sums the quantity of every trade item. It is filled lazily by calculatePriceInAll only while
	 * it is still 0, and the pre-store count check compares against it.
	 */
	private long itemQuantityInall = 0;
	private ListView orderConfirmLV;
	private View layoutAddress;
	/**
	 * Starts at 0. While it stays 0, each time the encourage toggle is switched on the amount is
	 * fetched from the network before it is used.
	 */
	private double encourageAmount;
	private boolean isOfflinePayOpen;
	/**
	 * Holds the last total computed by calculatePriceInAll. A value of 0 sends the order button
	 * straight to the pay-info request instead of the pay-way window.
	 */
	private double priceInAll;
	private OrderPayWayWindow orderPayWayWindow;
	private int mLastSetInvoicePosition;
	/**
	 * Maps each sub-trade id to its TradeArr so that the per-trade postage in a freight reply can
	 * be attached to the right sub-trade.
	 */
	private Map<String, TradeArr> tradeIdOfTradeArrMap;
	private String trans_id;
	/**
	 * Holds the adapter position of the sub-trade whose coupon is being chosen, set by
	 * onStartSelectCoupon. It stays -1 until the first selection.
	 */
	private int lastSelectedTradeArrPosition = -1;
	private double encourageCanBeUsed;
	private View footerView;
	private boolean isPurchase;
	private double usedEncourageAmount;
	private PreStoreAccountDialogHelper preStoreAccountDialogHelper;
	private View iv_right_arrow;
	/**
	 * Filled by the 4000 reply. While it is null, the pay-way window shows a balance of "0.00".
	 */
	private Account account = null;

	/**
	 * 支付宝回调接口
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The paying dialog opened by aliPay is closed before any result is handled, so it
			// never stays up whatever message type arrives.
			dismissPayingDialog();
			switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(OrdersConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						startPayResultPage(true);
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(OrdersConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(OrdersConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							startPayResultPage(false);
						}
					}
					break;
				case SDK_CHECK_FLAG:
					// The SDK_CHECK_FLAG case only shows the message object as text and never
					// opens the result page.
					Toast.makeText(OrdersConfirmActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};
	private ProductBean productBean;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_orders_confirm;
	}

	@Override
	protected void preInit() {
		super.preInit();
		productRequestController = new ProductRequestController(this);
		// Offline payment is offered in the pay-way window only when the stored enterprise info
		// has offline_open equal to 1.
		isOfflinePayOpen = EntInfo.obtain(PreferenceUtil.getInstance().getEnt_Info()).offline_open == 1;
	}

	@Override
	protected void initView() {
		super.initView();
		Intent intentFrom = getIntent();
		// For the "3" entry path, the product id and team id come from the extras bundle, and the
		// trade is created only after the product detail reply (1002) arrives.
		order_id = intentFrom.getStringExtra("order_id");
		//如果是从商品详情页进入：1. 需要请求商品详情 2. 需要根据trade_id请求trade_detail
		if ("3".equals(order_id)) {
			Bundle bundle = intentFrom.getExtras();
			if (bundle == null) {
				return;
			}
			product_id = bundle.getString("key_product_id");
			team_id = bundle.getString("key_team_id");
			productRequestController.sendGetProductDetail(product_id, PreferenceUtil.getInstance().getShopId(), team_id, true, false);
		}
		// Remembers whether the screen was opened from the shopping cart, so that a successful
		// conversion can ask the cart to refresh.
		isFromShopCart = intentFrom.getBooleanExtra("isFromShopcart", false);
		setTitle("下单");
		initWXPay();
		tradeIdOfTradeArrMap = new HashMap<>();
		customerRequestController = new CustomerRequestController(this);
		mAdapter = new OrderConfirmListAdapter(this);
		tradeRequestController = new TradeRequestController(this);
		payRequestController = new PayRequestController(this);
		mAdapter.setOnChangeValueListener(this);
		priceInAllTv = (TextView) findViewById(R.id.priceInAllTv);
		itemsInAllTv = (TextView) findViewById(R.id.itemsInallTv);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_order.setOnClickListener(this);
		// The list, its header and the footer views must exist before any reply arrives, because
		// the reply handlers write into these views directly.
		initListView();
		initAfterInitHeaderView();
		if (!"3".equals(order_id)) {
			// An existing trade is loaded at once. In the "3" case the load waits until creating
			// the trade yields a real trade_id.
			getRequestController().requestTradeDetail(order_id);
		}
		requestNetDate_amount();
	}

	private void requestNetDate_amount() {
		// Asks for the shop-type account of the current shop, using the shop id as thirdpart_id.
		Map<String, Object> mapParams = new TreeMap<String, Object>();
		mapParams.put("thirdpart_id", PreferenceUtil.getInstance().getShopId());
		mapParams.put("account_type", "shop");
		getRequestController().requestNetDate_amount(mapParams);
	}

	private void initWXPay() {
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// The WeChat API is registered once here and again just before each payment request in
		// wechatPay.
		msgApi.registerApp(ShopEXConstant.getWEIXIN_APPID(false));
	}

	private void initListView() {
		orderConfirmLV = (ListView) findViewById(R.id.orderConfirmLV);
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_order_confirm_header, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.layout_order_comfir_footerview, null);
		// The footer holds both the pre-store row and the encourage row, so their views are looked
		// up inside footerView rather than through the activity.
		initPreDepositLayout(footerView);

		encourageMoneyLayout = footerView.findViewById(R.id.encourageMoneyLayout);
		encourageMoneyText = (TextView) encourageMoneyLayout.findViewById(R.id.contentText);
		encourageMoneyText.setText(R.string.canBeUsedEncourageMoney);
		int padding = getResources().getDimensionPixelSize(R.dimen.defaultScreenLeftAndRightMargin);
		encourageMoneyText.setPadding(padding, 0, 0, 0);
		encourageMoneyToggle = (ToggleButton) encourageMoneyLayout.findViewById(R.id.toggleButton);
		encourageMoneyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
				// The first switch-on, or any switch-on while the amount is still 0, loads the
				// encourage amount and recomputes the total only after the reply. Otherwise the
				// total is recomputed from the amount already held.
				if (isChecked && encourageAmount == 0) {
					NetworkRepository.requestEncourage(new BaseHttpCallBack<Coupon>() {

						@Override public void onBefore(OkHttpRequest request) {
							super.onBefore(request);
							showLoadingDialog("");
						}

						@Override public void onAfter() {
							super.onAfter();
							dismissLoadingDialog();
						}

						@Override public void onError(Call call, Exception e) {
							super.onError(call, e);
							// On failure the flag is cleared and the toggle is unchecked.
							// Unchecking fires this listener again with isChecked false, which
							// runs the else branch and refreshes the total.
							tradeDetail.is_used_encourage = 0;
							compoundButton.setChecked(false);
							ToastUtil.showMessage(OrdersConfirmActivity.this, getString(R.string.encourageRequestFailed));
						}

						@Override public void onResponse(Coupon response) {
							super.onResponse(response);
							encourageAmount = response.getAmountAsDouble();
							setEncourageText(encourageAmount);
							showPriceInall();
						}
					});
				} else {
					// Switching off, or switching on with a known amount, only recomputes the
					// total and mirrors the toggle state into tradeDetail.is_used_encourage.
					showPriceInall();
					tradeDetail.is_used_encourage = isChecked ? 1 : 0;
				}
			}
		});
		orderConfirmLV.addHeaderView(headerView);
		orderConfirmLV.addFooterView(footerView);
		orderConfirmLV.setAdapter(mAdapter);
	}

	private void initPreDepositLayout(View layout) {
		preDepositLayout = layout.findViewById(R.id.preDepositLayout);
		View includeLayout = layout.findViewById(R.id.preDepositIncludeLayout);
		// The pre-store row stays hidden until a trade detail reply shows at least one pre-store
		// account.
		preDepositLayout.setVisibility(View.GONE);
		final TextView titleText = (TextView) includeLayout.findViewById(R.id.contentText);
		titleText.setText(R.string.usePreDeposit);
		depositUsedTv = (TextView) preDepositLayout.findViewById(R.id.arrowText);
		preDepositLayout.setOnClickListener(this);
	}

	private void setEncourageText(double amount) {
		// Shows the label followed by the raw double. For example, 12.5 is shown as "¥12.5".
		encourageMoneyText.setText(getString(R.string.canBeUsedEncourageMoney) + " ¥" + amount);
	}

	private void initAfterInitHeaderView() {
		iv_right_arrow = findViewById(R.id.iv_right_arrow);
		layoutAddress = findViewById(R.id.layout_address);
		layoutAddress.setOnClickListener(this);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_detail = (TextView) findViewById(R.id.txt_detail);
		txt_add = (TextView) findViewById(R.id.txt_add);
	}

	@Override
	public void onResponseSuccess(int method, String result) {
		super.onResponseSuccess(method, result);
		// The loading dialog is closed before dispatching, so each reply type leaves it closed
		// unless its branch opens it again, as the 2117 branch does.
		dismissLoadingDialog();
		switch (method) {
			case 2008://实际购买
				try {
					JSONObject object = new JSONObject(result);
					if ("3".equals(order_id)) {
						// Only the "3" path swaps in the new trade_id and then loads that trade's
						// detail. An existing order id ignores this reply.
						order_id = object.optString("trade_id");
						getRequestController().requestTradeDetail(order_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1002:
				//如果是从商品详情页进入，则从商品详情提取出bean设置给界面
				productBean = JSON.parseObject(result, HttpProductBean.class).getProduct();
				//如果是从商品详情页进入
				String supId = productBean.getSupplier_id();
				String shopId = PreferenceUtil.getInstance().getShopId();
				HttpTradeBean httpTradeBean = new HttpTradeBean();
				httpTradeBean.setSource("android_ylwfx");
				httpTradeBean.setPassport_id(PreferenceUtil.getInstance().getPassport_id());
				List<SkuBean> skuBeens = new ArrayList<>();
				List<SkuBean> sku_arr = productBean.getSku_arr();
				if (sku_arr != null) {
					skuBeens.addAll(sku_arr);
				}
				// With exactly one SKU its quantity is forced to 1. With several SKUs each keeps
				// the quantity it already carries.
				if (skuBeens.size() == 1) {//只有一个SKU时数量设为1
					skuBeens.get(0).setNum(1L);
				}
				httpTradeBean.setTrade_item_arr(TradeLogic.parseSku2PurchaseTrades(skuBeens, team_id));
				httpTradeBean.supplier_id = supId;
				// A "taste" trade is created only while order_id is still "3". A second product
				// reply after the trade exists creates nothing.
				if ("3".equals(order_id)) {
					httpTradeBean.setTrade_type("taste");
					tradeRequestController.sendPostRequestCreateTradeV2("android_ylwfx", shopId, null, null, httpTradeBean);
				}
				break;
			case 2118:
				aliPay(result);
				break;
			case 2100:
				List<Address_arrEntity> addresslist = JSON.parseArray(result, Address_arrEntity.class);
				Iterator<Address_arrEntity> iterator = addresslist.iterator();
				while (iterator.hasNext()) {
					Address_arrEntity model = iterator.next();
					// Only the first address with default_tag 1 is used. Freight is requested only
					// if the trade detail is already loaded, which holds when the request came
					// from address_select.
					if (model.getDefault_tag() == 1) {
						address = model;
						if (tradeDetail != null) {
							customerRequestController.getTradeDetailShip(order_id, address);
						}
						break;
					}
				}
				break;
			case 7200://获取临时订单详情
				onGetTradeDetail(result);
				break;
			case 2117://微信支付
				showLoadingDialog("");
				HttpWechatPayBean wepayResult = JSON.parseObject(result, HttpWechatPayBean.class);
				// The trans_id is kept from the WeChat pay reply before payment starts. The
				// loading dialog opened above is closed by wechatPay only when no payment is
				// needed.
				trans_id = wepayResult.getTrans_id();
				wechatPay(wepayResult);
				break;
			case 2103://获取运费
				onGetTradeShip(result);
				break;

			case 2119://余额支付状态
				// Any status other than "pending" is shown as success and opens the result page
				// with true.
				if (result.equals("pending")) {
					showToast("支付失败");
					startPayResultPage(false);
				} else {
					showToast("支付成功");
					startPayResultPage(true);
				}
				break;
			case 7300:
				onTmpTradeSuccess(result);
				break;
			case 4000:
				account = JSON.parseObject(result, Account.class);
				break;
		}
	}

	private void startPayResultPage(boolean b) {
		// The result page is always opened for the current order_id, so order_id must already hold
		// the real trade id.
		UiHelper.startPayResultPage(this, b, order_id, false);
	}

	private boolean prePayWay(String price) {
		// A price that parses to 0 counts as already paid and goes straight to the success page.
		// An empty price never does, so "" returns false.
		if (!TextUtils.isEmpty(price) && Utils.str2Double(price) == 0) {
			startPayResultPage(true);
			return true;
		}
		return false;
	}

	private void onTmpTradeSuccess(String result) {
		// From here the list shows formal-order mode, the button reads "支付", and the address and
		// pre-store rows are visually disabled so that the paid order matches what was converted.
		is_tmp_trade_success = true;
		mAdapter.setHasTurnToFormal(true);
		mAdapter.notifyDataSetChanged();
		tv_order.setText("支付");

		findViewById(R.id.layout_address).setBackgroundResource(R.color.transparent);
		iv_right_arrow.setVisibility(View.GONE);
		preDepositLayout.setEnabled(false);
		depositUsedTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		depositUsedTv.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.defaultScreenLeftAndRightMargin), 0);

		// With a zero total, the pay-info request is sent with the pay id. Its reply goes through
		// wechatPay, where prePayWay detects the 0 paid_price.
		if (priceInAll == 0) {
			payRequestController.sendRequestgetWechatPayInfo(getPayId());
		} else {
			showPayWayDiaLog(getTotalPrice());
		}

		// The cart refresh flag is raised only when the screen was opened from the shopping cart.
		if (!isFromShopCart) return;
		DataSource.setRefreshShopCart(true);
	}

	private void address_select() {
		if (tradeDetail == null) return;
		// Order type 3 loads the passport's address list to pick a default, and the empty-address
		// prompt reads "add consignee address". Other types only change the prompt to "add
		// customer address" and load nothing.
		if (tradeDetail.fetchOrderType() == 3) {
			customerRequestController.getAddressList(PreferenceUtil.getInstance().getPassport_id());
			txt_add.setText("添加收货人地址");
			txt_add.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
		} else {
			txt_add.setText("添加客户地址");
			txt_add.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_select_vip, 0, 0, 0);
		}
	}

	private void wechatPay(HttpWechatPayBean httpWechatPayBean) {
		// If the server says nothing is left to pay, the WeChat SDK is skipped and the loading
		// dialog opened by the 2117 branch is closed here.
		if (prePayWay(httpWechatPayBean.paid_price)) {
			dismissLoadingDialog();
			return;
		}
		req.appId = ShopEXConstant.getWEIXIN_APPID(false);
		req.partnerId = httpWechatPayBean.getPartnerid();
		req.prepayId = httpWechatPayBean.getPrepayid();
		// The WeChat SDK expects the fixed package value "Sign=WXPay". The other fields are copied
		// unchanged from the server reply, including its signature.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = httpWechatPayBean.getNoncestr();
		req.timeStamp = httpWechatPayBean.getTimestamp();
		req.sign = httpWechatPayBean.getSign();
		msgApi.registerApp(ShopEXConstant.getWEIXIN_APPID(false));
		msgApi.sendReq(req);
		showPayingDialog(order_id);
	}

	/**
	 * 调用支付宝支付
	 *
	 * @param orderInfo
	 */
	private void aliPay(String orderInfo) {
		// An empty order string does nothing, so neither the Alipay call nor the paying dialog
		// happens. A non-empty one is handed to AlipayUtils with payHandler, which receives the
		// outcome.
		if (TextUtils.isEmpty(orderInfo)) return;
		AlipayUtils alipayUtils = new AlipayUtils(this);
		alipayUtils.pay(payHandler, orderInfo);
		showPayingDialog(order_id);
	}

	private void onGetTradeDetail(String result) {
		tradeDetail = JSON.parseObject(result, TradeArr.class);
		// The id map is rebuilt before the adapter is filled, so a later freight reply can find
		// each sub-trade. Entries for ids seen earlier are overwritten, not removed.
		setTradeMap(tradeDetail.trade_arr);
		mAdapter.clear();
		mAdapter.addAll(tradeDetail.trade_arr);
		if (tradeDetail.encourage_avilable == 1) {
			encourageMoneyLayout.setVisibility(View.VISIBLE);
		} else {
			encourageMoneyLayout.setVisibility(View.GONE);
		}
		// The pre-store row is shown only when the trade has at least one pre-store account. The
		// encourage row follows encourage_avilable equal to 1.
		preDepositLayout.setVisibility(Utils.isListNotEmpty(tradeDetail.prestore_accts) ? View.VISIBLE : View.GONE);
		showPriceInall();
		itemsInAllTv.setText("共" + tradeDetail.getTradeSize() + "件");
		// Runs last so that address loading, which leads to a freight request, starts only after
		// tradeDetail is set.
		address_select();
	}

	private void setTradeMap(List<TradeArr> tradeArrs) {
		// configCouponInfo is run on every sub-trade before it is stored, so coupon lookups such
		// as getCouponIdToCouponMap in onActivityResult can rely on it.
		for (TradeArr arr : tradeArrs) {
			arr.configCouponInfo();
			tradeIdOfTradeArrMap.put(arr.id, arr);
		}
	}

	private void onGetTradeShip(String result) {
		// A freight reply first fills the address header and marks the address as valid, and only
		// then applies the postage. It therefore needs address to be non-null.
		onGetAddress(address);
		onGetShippingPriceValueSuccess();
		PostageResult postageResult = JSON.parseObject(result, PostageResult.class);
		for (Postage postage : postageResult.postage) {
			// Looks each postage entry up by trade_id. The entry must match a sub-trade loaded by
			// onGetTradeDetail, or the map returns null.
			TradeArr trade = tradeIdOfTradeArrMap.get(postage.trade_id);
			trade.postage = postage;
			trade.setUniqueOrderShipWay();
		}
		mAdapter.notifyDataSetChanged();
		showPriceInall();
	}

	private void clearPostage() {
		if (isTradeArrNotNull()) {
			for (TradeArr trade : tradeDetail.trade_arr) {
				// Clearing the chosen ship way makes checkOrderShipWay reject the order until new
				// postage for the new address arrives.
				trade.orderShipWay = null;
				trade.postage = null;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private boolean isTradeArrNotNull() {
		return tradeDetail != null && Utils.isListNotEmpty(tradeDetail.trade_arr);
	}

	@Override public void onResponseFail(String errorcode, int method, String error) {
		super.onResponseFail(errorcode, method, error);
		dismissLoadingDialog();
		switch (method) {
			case 2103:// 获取运费失败
				showToast(R.string.error_address_invalid);
				// Code "36969" marks the address as unusable but not as a fetch failure, so the
				// order button then shows the invalid-address message. Any other code asks the
				// user to pick an address again to retry.
				if ("36969".equals(errorcode)) {// 收货地址不在配送范围
					setIs_address_achieve(false);
					setGet_ship_price_failed(false);
				} else {// 未知错误
					setGet_ship_price_failed(true);
				}
				break;
			case 7300:
				// For the conversion request, the same code "36969" is shown as insufficient
				// pre-store balance. Other codes show the server's error text.
				if (errorcode.equals("36969")) {
					showToast("预存款余额不足");
				} else {
					showToast(error);
				}
				break;
			case 2117:
			case 2118://支付宝支付请求失败
				showToast("请求支付失败!");
				break;
			case 4000:
				showToast(error);
				break;
		}
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_order:
				// Checks run in a fixed order: trade loaded, address shown, freight fetched,
				// address usable, invoice complete, ship way chosen. The first check that fails
				// shows its message and stops.
				if (tradeDetail == null) {
					showToast("获取信息错误，请重新下单");
					return;
				}
				if (TextUtils.isEmpty(txt_address.getText().toString())) {
					showToast("收货地址不能为空");
					return;
				}
				if (isGet_ship_price_failed()) {
					showToast("抱歉, 运费拉取失败, 请重新选择地址以重试");
					return;
				}
				if (!is_address_achieve()) {
					showToast(R.string.error_address_invalid);
					return;
				}
				if (!checkInvoiceInfo()) return;
				if (!checkOrderShipWay()) return;
				// The first tap copies notes and the pre-store choice into the trades and then
				// converts. Payment starts from onTmpTradeSuccess when the conversion reply
				// arrives, not from this tap.
				if (!is_tmp_trade_success) {
					preTmpTradeToFormal();
					tmpTradeToFormal();
				} else if (priceInAll == 0) {
					payRequestController.sendRequestgetWechatPayInfo(getPayId());
				} else {
					showPayWayDiaLog(getTotalPrice());
				}
				break;
			case R.id.preDepositLayout:
				showPreDepositDialog();
				break;
			case R.id.layout_address:
				// The address is frozen after conversion. Before conversion, picking starts by
				// resetting the freight flags, so the order is blocked until new freight arrives.
				if (is_tmp_trade_success) {
					return;
				}
				if (tradeDetail == null) {
					showToast("订单详情获取失败!");
					return;
				}
				// Sets the flags to "address not usable, freight failed" before the picker opens,
				// so leaving the picker without a result keeps the order button blocked.
				initGetShippingPriceValue();
				if (tradeDetail.fetchOrderType() == 3) {
					Intent intent = new Intent(this, MemberAddressActivity.class);
					intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_PASSPORT());
					intent.putExtra("key_choose_address", true);
					startActivityForResult(intent, 1001);
				} else {
					Intent intent = new Intent(this, MemberListActivity.class);
					intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER());
					intent.putExtra("key_choose_address", true);
					startActivityForResult(intent, 1002);
				}
				break;
		}
	}

	private void showPreDepositDialog() {
		// The helper is created once with the pre-store list held at that time. Each later call
		// only refreshes its goods total and quantity before showing it.
		if (preStoreAccountDialogHelper == null) {
			preStoreAccountDialogHelper = new PreStoreAccountDialogHelper(this, tradeDetail.prestore_accts, this);
		}
		preStoreAccountDialogHelper.setTotalPriceExceptShip(calculatePriceExceptShip());
		preStoreAccountDialogHelper.setQuantity(itemQuantityInall);
		preStoreAccountDialogHelper.showPreDepositDialog();
	}

	@Override
	public boolean onPreAccountMoney(PreStoreAccount preStoreAccount) {
		double total = calculatePriceExceptShip();
		// An account covers the order only if its amount is at least the goods total without
		// freight. For example, an amount of "100" against goods of 80 returns true and shows
		// "已抵扣¥80".
		boolean canUse = Utils.str2Double(preStoreAccount.amount) >= total;
		if (canUse) {
			depositUsedTv.setText("已抵扣" + getString(R.string.rmb) + total);
		}
		return canUse;
	}

	@Override
	public boolean onPreAccountNum(PreStoreAccount preStoreAccount) {
		// A count-type account must hold at least as many items as the order. For example, a count
		// of 3 against 5 items returns false and leaves the text unchanged.
		boolean canUse = preStoreAccount.count >= itemQuantityInall;
		if (canUse) {
			depositUsedTv.setText("已抵扣" + itemQuantityInall + "件");
		}
		return canUse;
	}

	private void preTmpTradeToFormal() {
		setCustomerMessageToTradeArr();
		setPreStoreId();
	}

	private void setCustomerMessageToTradeArr() {
		// The adapter keeps notes keyed by the position as a string ("0", "1", ...), so each
		// sub-trade's note is taken by its index.
		for (int i = 0; i < tradeDetail.trade_arr.size(); i++) {
			tradeDetail.trade_arr.get(i).note = mAdapter.editValue.get(String.valueOf(i));
		}
	}

	private void setPreStoreId() {
		if (!Utils.isListNotEmpty(tradeDetail.prestore_accts)) {
			return;
		}
		String preStoreId = "";
		// The first checked account wins. If none is checked, no trade is marked as using
		// pre-store.
		for (PreStoreAccount preStoreAccount : tradeDetail.prestore_accts) {
			if (preStoreAccount.isChecked) {
				preStoreId = preStoreAccount.prestore_id;
				break;
			}
		}
		if (!TextUtils.isEmpty(preStoreId)) {
			for (TradeArr trade : tradeDetail.trade_arr) {
				trade.preStoreId = preStoreId;
				trade.is_used_prestore = 1;
			}
		}
	}

	private String getTotalPrice() {
		return String.valueOf(priceInAll);
	}

	private void showPayWayDiaLog(String totalPrice) {
		NetworkRepository.clickLog(new ClickLogParam.Builder().track_point(getClass().getSimpleName()).click_type(6).data(JSON.toJSONString(new ClickLogParam.DataObject().setTrade_id(order_id).setActivity_id(DataSource.getMarketing_activity()))).build());
		dismissPayWayDialog();
		orderPayWayWindow = new OrderPayWayWindow(this, order_id);
		// Offline payment is offered only when enabled for the enterprise, and can be used only
		// when no pre-store account is in use.
		orderPayWayWindow.setShouldShowOfflinePay(isOfflinePayOpen).setOfflinePayCanBeUsed(!isUsePrestore());
		// Shows the formatted deposit balance from the 4000 reply, or "0.00" when that reply or
		// its capital info is missing.
		String balance = account != null && account.getCapital_info() != null ? Utils.formatPrice(account.getCapital_info().getDeposit()): "0.00";
		orderPayWayWindow.setBalance(balance);
		orderPayWayWindow.setTotalPrice(totalPrice);
		orderPayWayWindow.setPresenter(new BasePayWayPresenter(order_id, orderPayWayWindow));
		orderPayWayWindow.show();
	}

	private void dismissPayWayDialog() {
		if (orderPayWayWindow != null) {
			orderPayWayWindow.dismiss(false);
		}
	}

	private void tmpTradeToFormal() {
		// The encourage flag sent comes from the toggle's current state, not from
		// tradeDetail.is_used_encourage.
		tradeRequestController.requestTempTradeToTradeV1(order_id, shop_customer_id, address, tradeDetail.trade_arr, encourageMoneyToggle.isChecked() ? 1 : 0);
	}

	private boolean checkInvoiceInfo() {
		for (TradeArr trade : tradeDetail.trade_arr) {
			// Only sub-trades that asked for an invoice need details. One flagged without an
			// invoiceDetail blocks the order.
			if (trade.isCheckedGetInvoice) {
				if (trade.invoiceDetail == null) {
					ToastUtil.showMessage(this, "请完善发票信息!");
					return false;
				}
			}
		}
		return true;
	}

	private boolean checkOrderShipWay() {
		for (TradeArr trade : tradeDetail.trade_arr) {
			// Every sub-trade needs a ship way, either auto-picked when its postage has exactly
			// one option or chosen through the adapter.
			if (trade.orderShipWay == null) {
				ToastUtil.showMessage(this, "请完善配送信息!");
				return false;
			}
		}
		return true;
	}

	public boolean isGet_ship_price_failed() {
		return get_ship_price_failed;
	}

	public boolean is_address_achieve() {
		return is_address_achieve;
	}

	/**
	 * 初始化运费详情获取
	 */
	private void initGetShippingPriceValue() {
		// Puts the flags into the "not ready" state: the address is not usable and freight is
		// treated as failed until onGetShippingPriceValueSuccess runs.
		setIs_address_achieve(false);
		setGet_ship_price_failed(true);
	}

	/**
	 * 运费详情获取成功
	 */
	private void onGetShippingPriceValueSuccess() {
		// The only place both flags turn to their passing values. It is reached from each freight
		// reply.
		setIs_address_achieve(true);
		setGet_ship_price_failed(false);
	}

	public void setIs_address_achieve(boolean is_address_achieve) {
		this.is_address_achieve = is_address_achieve;
	}

	public void setGet_ship_price_failed(boolean get_ship_price_failed) {
		this.get_ship_price_failed = get_ship_price_failed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a cancelled picker leaves the flags in the
		// blocked state set by initGetShippingPriceValue.
		if (resultCode != RESULT_OK)return;
		switch (requestCode) {
			case 1002:
			case 1001:
				// Request codes 1001 and 1002 are the passport-address and customer-list pickers
				// opened in onClick. Both return the address in the extras under "address".
				address = (Address_arrEntity)data.getExtras().get("address");
				if (isTradeArrNotNull()) {
					if (tradeDetail.fetchOrderType() != 3) {
						shop_customer_id = data.getStringExtra("customer_id");
					}
					// The old postage is dropped before the new freight request, and only the
					// non-type-3 path takes a customer id from the result.
					clearPostage();
					customerRequestController.getTradeDetailShip(order_id, address);
				}
				break;
			case 1003:
				if (isTradeArrNotNull()) {
					InvoiceDetail detail = (InvoiceDetail) data.getSerializableExtra("key_invoice_detail");
					// Applies the returned invoice to the sub-trade recorded by onClickInvoice and
					// marks that sub-trade as wanting an invoice.
					tradeDetail.trade_arr.get(mLastSetInvoicePosition).invoiceDetail = detail;
					tradeDetail.trade_arr.get(mLastSetInvoicePosition).isCheckedGetInvoice = true;
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 100:
				// The coupon result is applied to the item position stored by the adapter, inside
				// the sub-trade recorded by onStartSelectCoupon.
				if (data != null) {
					String couponID = data.getStringExtra("key_coupon_id");//新选中的couponID优惠券
					TradeArr tradeArr = mAdapter.getList().get(lastSelectedTradeArrPosition);
					TradeItemArr tradeItemArr = tradeArr.trade_item_arr.get(mAdapter.getLastSelectedTradeItemPosition());
					MyCoupon.CouponList lastCoupon = tradeArr.getCouponIdToCouponMap().get(tradeItemArr.coupon_id);
					if (!TextUtils.isEmpty(couponID)) {
						// The usage count of the previous coupon drops only while it is above 0.
						// For example, usedNum 1 becomes 0, and 0 stays 0.
						if (!TextUtils.isEmpty(tradeItemArr.coupon_id) && lastCoupon != null && lastCoupon.usedNum > 0) {
							lastCoupon.usedNum--;
						}
						tradeItemArr.coupon_id = couponID;
						if (lastSelectedTradeArrPosition > -1) {
							MyCoupon.CouponList currentCoupon = tradeArr.getCouponIdToCouponMap().get(couponID);
							if (currentCoupon != null) currentCoupon.usedNum++;
						}
					} else {// 选择的优惠券为"无优惠券"
						if (!TextUtils.isEmpty(tradeItemArr.coupon_id) && lastCoupon != null && lastCoupon.usedNum > 0) {
							lastCoupon.usedNum--;
						}
					}
					// The previous coupon is unmarked in both branches, so choosing "无优惠券" also
					// clears its selected state.
					if (lastCoupon != null) {
						lastCoupon.selected = false;//防止仍然选择的是"无优惠券" 那么其要改变为未选择
					}
					// Assigned in both branches, so an empty result leaves the item with the empty
					// coupon id.
					tradeItemArr.coupon_id = couponID;
					mAdapter.notifyDataSetChanged();
					showPriceInall();
				}
				break;
		}
	}

	private void onGetAddress(Address_arrEntity model) {
		// Fills the header from the chosen address and hides the "add address" prompt. The order
		// button later reads this text to decide whether an address exists.
		txt_address.setText(model.name + "     " + model.mobile);
		txt_detail.setText(model.province + model.city + model.district + model.address1);
		txt_address.setVisibility(View.VISIBLE);
		txt_detail.setVisibility(View.VISIBLE);
		txt_add.setVisibility(View.GONE);
	}

	@Override
	public void showPriceInall() {
		if (isTradeArrNotNull()) {
			// The pre-store state picks the calculation mode: when pre-store is in use, only
			// freight is shown as payable.
			setPriceToText(calculatePriceInAll(isUsePrestore()));
		}
	}

	protected boolean isUsePrestore() {
		// False until the pre-store dialog has been opened at least once, because the helper is
		// created lazily in showPreDepositDialog.
		return preStoreAccountDialogHelper != null && preStoreAccountDialogHelper.isUsedPreStore();
	}

	@Override public void onChecked(PreStoreAccount preStoreAccount, boolean isChecked) {
		// Checking the "not used" account shows its name. Unchecking any account clears the text.
		// Checking a real account leaves the text to onPreAccountMoney or onPreAccountNum.
		if (isChecked && preStoreAccount.prestore_name.equals(getString(R.string.notUsePreStoreAccount))) {
			depositUsedTv.setText(R.string.notUsePreStoreAccount);
		} else if (!isChecked) {
			depositUsedTv.setText("");
		}
	}

	private void setPriceToText(double priceinall) {
		SpannableStringBuilder builder = new SpannableStringBuilder("合计支付:");
		// Only the amount is drawn 1.2 times larger. The "合计支付:" prefix keeps the normal size.
		SpannableString spanString = new SpannableString(Utils.getPriceValue(String.valueOf(priceinall)));
		RelativeSizeSpan span = new RelativeSizeSpan((float) 1.2);
		spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(spanString);
		priceInAllTv.setText(builder);
	}

	/**
	 * 计算商品价格加邮费
	 * @return 总价 - 优惠券
	 */
	private double calculatePriceInAll(boolean showPostage) {
		double totalPricePure = 0;//商品总价,
		double totalPostage = 0;//总运费,
		double totalEncourage = 0;//可使用积分抵扣的商品金额部分
		for (TradeArr trade : tradeDetail.trade_arr) {
			// Quantities are summed only on a call where the total is still 0. After that the
			// value is reused, even if the list changes later.
			if (itemQuantityInall == 0) {
				for (TradeItemArr item : trade.trade_item_arr) {
					itemQuantityInall += item.quantity;
				}
			}
			// A postage list with exactly one option selects that option automatically. Lists with
			// several options wait for the user's choice.
			if (trade.postage != null && Utils.isListNotEmpty(trade.postage.postage_items) &&
					trade.postage.postage_items.size() == 1) {//自动选择运费
				trade.orderShipWay = trade.postage.postage_items.get(0);
			}
			double tradePostage = 0;
			if (trade.orderShipWay!= null) {
				tradePostage = Utils.str2Double(trade.orderShipWay.shipping_price);
			}
			totalPostage += tradePostage;
			//总价有可能是分销价，零售价
			double tradeTotalPrice = Utils.str2Double(tradeDetail.fetchOrderType() == 3 ? trade.total_price : trade.trade_info.total_price);
			double tradePrice = tradeTotalPrice + tradePostage;
			if (trade.is_used_voucher == 1) {//是否使用优惠券
				// The voucher amount to take off comes from Utils.getUsedMoney, given this
				// sub-trade's price including freight and the voucher value.
				tradePrice = DoubleUtil.sub(tradePrice, Utils.getUsedMoney(tradePrice, trade.couponValue.getAmountAsDouble()));
			}
			if (trade.encourage_avilable == 1) {
				// The encourage base adds each eligible sub-trade's price after the voucher but
				// before item coupons.
				totalEncourage += tradePrice;
			}
			double tradePriceAfter = tradePrice - trade.getUsedCouponValueInall();
			// Item coupons can exceed the price, but each sub-trade adds at least 0. For example,
			// 20 minus 25 of coupons adds 0, not -5.
			totalPricePure += tradePriceAfter < 0 ? 0 : tradePriceAfter;
		}
		// The encourage deduction uses the toggle's current state and the amount already fetched.
		// The amount is 0 until the encourage reply arrives.
		if (encourageMoneyToggle.isChecked()) {
			totalPricePure = DoubleUtil.sub(totalPricePure, Utils.getUsedMoney(totalEncourage, encourageAmount));
		}
		//需要预存款部分，只抵扣邮费以外金额
		if (showPostage) {
			// With pre-store, the payable total becomes freight alone. For example, goods of 50
			// and 30 with freight of 5 and 0 give 5 instead of 85.
			totalPricePure = totalPostage;
		}
		priceInAll = totalPricePure;
		return priceInAll;
	}

	/**
	 * 计算邮费外所有的金额
	 */
	private double calculatePriceExceptShip() {
		double totalPricePure = 0;//总价（邮费以外）,
		for (TradeArr trade : tradeDetail.trade_arr) {
			// Applies the same single-option auto-pick as calculatePriceInAll, so calling either
			// function first leaves the same ship way.
			if (trade.postage != null && Utils.isListNotEmpty(trade.postage.postage_items)
					&& trade.postage.postage_items.size() == 1) {//自动选择配送方式
				trade.orderShipWay = trade.postage.postage_items.get(0);
			}
			// Sums only the goods totals, with no freight, vouchers, coupons or encourage. The
			// pre-store dialog and its checks use this sum.
			double tradeTotalPrice = Utils.str2Double(tradeDetail.fetchOrderType() == 3 ? trade.total_price : trade.trade_info.total_price);
			totalPricePure += tradeTotalPrice;
		}
		return totalPricePure;
	}

	@Override
	public void onChangePrice() {
		showPriceInall();
	}

	@Override
	public void onClickInvoice(int position) {
		// The position is recorded before the invoice screen opens, so the 1003 result can be
		// written back to the same sub-trade.
		mLastSetInvoicePosition = position;
		TradeArr tradeArr = tradeDetail.trade_arr.get(position);
		UiHelper.startInvoiceSettingActivity(this, tradeArr.invoiceDetail, (ArrayList) tradeArr.allow_invoice_types);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared pay result is reset to -1000 every time the screen leaves the foreground.
		DataSource.setPay_result(-1000);
	}

	private String getPayId() {
		// Order type 3 pays by the trade's own id. Other types pay by prt_trade_id. Without trade
		// details the result is "".
		if (tradeDetail != null) {
			if (tradeDetail.fetchOrderType() == 3) {
				return tradeDetail.id;
			} else {
				return tradeDetail.prt_trade_id;
			}
		}
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes resume to an open pay-way window, so it can react after returning from another
		// app.
		if (orderPayWayWindow != null) {
			orderPayWayWindow.onViewResume();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		DataSource.setOrderdMainActivity(null);
		dismissPayWayDialog();
		// Unsubscribes only a subscription that exists and is still active.
		if (mSubscription != null && !mSubscription.isUnsubscribed()) {
			mSubscription.unsubscribe();
		}
	}

	@Override public void onReq(BaseReq baseReq) {
		
	}

	@Override public void onResp(BaseResp baseResp) {
		
	}

	@Override
	public void onStartSelectCoupon(TradeItemArr tradeItemArr, int position) {
		// Stores the sub-trade position for the coupon result handled under request code 100. The
		// item position is taken from the adapter.
		lastSelectedTradeArrPosition = position;
	}
}
