/*
 * Presenter for an order of one product sent to several receivers. It loads the product detail,
 * fetches shipping prices per receiver, checks that every receiver has a shipping way, creates all
 * trades in one batch request, then fetches WeChat pay info and later checks the payment result.
 * Calls depend on shared state: mProductDetail must be loaded before shipping, coupon or encourage
 * requests, tradeId comes from the batch-create response and feeds both pay requests, and trans_id
 * from the pay info feeds the result check. Coupon and encourage amounts are cached after their
 * first successful fetch.
 */
package com.cyneren.wfx.module.order.multiOrder;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.Coupon;
import com.cyneren.wfx.bean.HttpWechatPayBean;
import com.cyneren.wfx.bean.MultiReceiverOrderBean;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWayResult;
import com.cyneren.wfx.bean.product.ProductDetail;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.trade.batchCreateTrade.Trade;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiReceiverOrderPresenter implements MultiReceiverContract.MultiReceiverOrderPresenter {

    private MultiReceiverContract.View mView;
    private ProductDetail mProductDetail;
    /**
     * Cached encourage amount; 0 means not fetched yet, so the toggle handler requests it again
     * while it stays 0.
     */
    private double encourageMoneyValue;
    /**
     * Cached voucher amount, with the same rule that 0 means not fetched yet.
     */
    private double couponValue;
    /**
     * Holds the batch_pay_id from the batch-create response and is reused by the WeChat pay
     * requests and the result page.
     */
    private String tradeId;
    private String productId;
    private String teamId;
    private Activity activity;
    private boolean isFromShopCart;
    /**
     * Transaction id from the WeChat pay info response, needed by requestWeChatPayResult.
     */
    private String trans_id;

    public MultiReceiverOrderPresenter(MultiReceiverContract.View view, String productId, String productTeamId, Activity activity) {
        this.productId = productId;
        this.teamId = productTeamId;
        this.activity = activity;
        mView = view;
        // Read once from the launching intent and defaults to false when the extra is absent.
        isFromShopCart = activity.getIntent().getBooleanExtra("isFromShopcart", false);
    }


    @Override
    public void onDestroy() {

        //释放掉静态变量
        DataSource.setOrderdMainActivity(null);
    }

    @Override
    public void start() {
        requestProductDetail();
    }

    @Override
    public void requestProductDetail() {

        List<String> list = new ArrayList<String>();
        list.add("supplier");
        list.add("prestore");

        // The dialog opens in onBefore and closes in onAfter. On error only a toast is shown, so
        // mProductDetail stays null and later calls that need it must wait for a retry.
        NetworkRepository.requestSupplierProductDetail(productId, teamId, PreferenceUtil.getInstance().getShopId(), 1,
                1, 0, 0, list, null,
                new BaseHttpCallBack<ProductDetail>() {

                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        mView.showDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        mView.dismissDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        mView.showToast("获取商品详情出错");
                    }

                    @Override
                    public void onResponse(ProductDetail response) {
                        super.onResponse(response);
                        // Stored so that shipping, voucher and encourage requests can read the
                        // product and its supplier_id.
                        mProductDetail = response;

                        mView.onGetProductDetail(mProductDetail);
                    }
                });
    }


    @Override
    public ProductDetail getProductDetail() {
        return mProductDetail;
    }

    @Override
    public void requestShippingList(Address_arrEntity address_arrEntity, long buy_num, long grams, String amount) {
        // Dereferences mProductDetail.product, so the product detail must have loaded before this
        // is called.
        NetworkRepository.requestShippingPriceList(mProductDetail.product.supplier_id, "",
                address_arrEntity, buy_num, grams, amount, new BaseHttpCallBack<OrderShipWayResult>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        mView.showDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        mView.dismissDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        mView.onGetShippingListError("", "", e);
                    }

                    // Server-side logic errors reach the view with a code and a translated message
                    // but a null exception. Transport errors (above) pass empty strings and the
                    // exception, which lets the view tell the two apart.
                    @Override
                    protected void onServerLogicError(String errorCode, String message) {
                        String strToast = BaseRequestController.dealWithCommErrorCode(errorCode, message);
                        mView.onGetShippingListError(errorCode, strToast, null);
                    }

                    @Override
                    public void onResponse(OrderShipWayResult response) {
                        super.onResponse(response);
                        // The address is handed back with the result so the view can match the
                        // shipping options to the right receiver.
                        mView.onGetShipWay(response, address_arrEntity);
                    }
                }, mProductDetail.product);
    }

    @Override
    public void onOrder(List<MultiReceiverOrderBean> orderBeen) {

        // Validation comes first, so the UI is never locked when a receiver lacks a shipping way.
        if (!checkOrder(orderBeen)) {
            return;
        }

        mView.lockUi();

        // Runs after lockUi, so the free-order path and the pay-way dialog path both leave the UI
        // locked.
        if (checkPriceZero(orderBeen)) {
            return;
        }

        mView.showPayWayDialog(orderBeen);
    }


    private boolean checkPriceZero(List<MultiReceiverOrderBean> orderBeen) {

        //当支付金额为0时
        if (mView.getTotalPrice() == 0d) {
            // Creates the order with no online pay sync, no voucher and payWay 0. Because payWay
            // is 0, a successful response still goes on to requestWeChatPayInfo.
            requestOrder(0, 0, orderBeen, 0);
            return true;
        }
        return false;
    }


    private boolean checkOrder(List<MultiReceiverOrderBean> orderBeen) {

        // Stops at the first receiver without a shipping way. The message uses a 1-based position,
        // so i = 1 reports the 2nd receiver. An empty list passes.
        for (int i = 0; i < orderBeen.size(); i++) {
            MultiReceiverOrderBean orderBeen1 = orderBeen.get(i);
            if (orderBeen1.tradeArr.orderShipWay == null) {
                mView.showToast("第" + (i + 1) + "个收件人未选择配送方式! 请重新选择");
                return false;
            }
        }
        return true;
    }


    @Override
    public void requestOrder(int syncOnLinePay, int is_used_vouicher, List<MultiReceiverOrderBean> orderBeen,final int payWay) {

        List<Trade> trades = new ArrayList<>();

        int is_used_prestore = 0;
        String prestore_id = null;


        // Builds one Trade per receiver. If several trades use prestore with a non-empty id, the
        // batch-level prestore_id is taken from the last of them.
        for (MultiReceiverOrderBean bean : orderBeen) {
            Trade trade = bean.buildTrade();
            if (trade.is_used_prestore == 1 && !TextUtils.isEmpty(trade.prestore_id)) {
                is_used_prestore = 1;
                prestore_id = trade.prestore_id;
            }

            //优惠券
            trade.is_used_voucher = is_used_vouicher;

            trades.add(trade);
        }


        // The string arguments are sent as fixed values; the prestore flag and id are batch-level,
        // while the trades carry their own flags.
        NetworkRepository.requestBatchCreateOrder(is_used_prestore,
                prestore_id, PreferenceUtil.getInstance().getShopId(),
                "android_ylwfx", "", "share",
                "b4c",
                trades, syncOnLinePay, new BaseHttpCallBack<String>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        // onAfter does not dismiss this dialog; error paths close it, and when
                        // payWay is 0 it stays up until requestWeChatPayInfo's onAfter dismisses
                        // it.
                        mView.showDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        mView.dismissDialog();
                    }

                    @Override
                    protected void onServerLogicError(String errorCode, String message) {
                        mView.dismissDialog();
                        String strToast = BaseRequestController.dealWithCommErrorCode(errorCode, message);
                        ToastUtil.showMessage(activity, strToast);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString yields an empty string if batch_pay_id is missing, and
                            // that value still overwrites tradeId.
                            tradeId = jsonObject.optString("batch_pay_id");

                            if (isFromShopCart) {
                                //从购物车过来的 下单成功后需要刷新购物车
                                DataSource.setRefreshShopCart(true);
                            }

                            // Only payWay 0 continues automatically to fetching WeChat pay info;
                            // other pay ways stop here.
                            if (payWay == 0) {
                                requestWeChatPayInfo();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed. tradeId keeps its earlier
                            // value and no pay info is requested.
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void requestWeChatPayInfo() {
        // Relies on tradeId set by the batch-create response, so it must run after requestOrder
        // succeeds.
        NetworkRepository.requestgetWechatPayInfo(tradeId, new BaseHttpCallBack<HttpWechatPayBean>() {


            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Closes the dialog opened by requestOrder's onBefore, since this request opens
                // none of its own.
                mView.dismissDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(HttpWechatPayBean response) {
                super.onResponse(response);
                // Saved before handing the pay info to the view so the later result check can send
                // it with tradeId.
                trans_id = response.getTrans_id();
                mView.wechatPay(response);
            }
        });
    }

    @Override
    public String getTradeId() {
        return tradeId;
    }

    @Override
    public void requestWeChatPayResult() {
        // Uses a plain CallBack with its own parsing instead of BaseHttpCallBack, so the response
        // is read from the raw body here.
        NetworkRepository.requestGetWechatPayResult(
                tradeId,
                trans_id,
                new CallBack<String>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        mView.showDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        mView.dismissDialog();
                    }

                    @Override
                    public String parseNetworkResponse(LocalResponse response) throws Exception {
                        String responseStr = response.responseStr;
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // Returns the data field only when status is "success", otherwise null. An
                        // empty data string on success also ends as a failure in onResponse.
                        if ("success".equals(jsonObject.optString("status"))) {
                            return jsonObject.optString("data");
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null or empty parsed result shows the failure toast and opens the
                        // result page marked as failed.
                        if (TextUtils.isEmpty(response)) {
                            mView.showToast("支付失败");
                            startPayResultPage(false);
                        } else {
                            mView.showToast("支付成功");
                            startPayResultPage(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network or parse errors are treated the same as a failed payment.
                        mView.showToast("支付失败");
                        startPayResultPage(false);
                    }
                });
    }

    private void startPayResultPage(boolean success) {
        // Opens the shared pay-result page with the current tradeId and the success flag; the last
        // argument is passed as true.
        UiHelper.startPayResultPage(activity, success, tradeId,true);
    }


    @Override
    public void onCouponToggleClicked(CompoundButton buttonView, boolean isChecked) {

        // Fetches the voucher only when turning it on with no cached amount. Turning it off, or
        // turning it on again after a fetch, only reprices with the cached value.
        if (isChecked && couponValue == 0) {
            //尚未获取时请求
            requestCouponValue(buttonView);
        } else {
            mView.onChangePrice();
        }
    }


    /**
     * Pushes the fetched amount to the view before repricing, so the new total uses it.
     */
    private void onGetCoupon() {
        mView.setUsedCoupon(couponValue);
        mView.onChangePrice();
    }

    @Override
    public void onEncourageToggleClicked(CompoundButton buttonView, boolean isChecked) {

        // Same rule as the voucher toggle: the first enabling fetches, and later toggles reprice
        // from the cached encourage amount.
        if (isChecked && encourageMoneyValue == 0) {
            requestEncourageValue(buttonView);
        } else {
            mView.onChangePrice();
        }
    }

    @Override
    public double getEncourageMoneyValue() {
        return encourageMoneyValue;
    }

    @Override
    public double getCouponValue() {
        return couponValue;
    }


    @Override
    public void onBuyNumChanged(List<MultiReceiverOrderBean> orderBeen, int position, long buyNum) {

        // Reprices shipping for one receiver only. For example, sku.grams 250 and buyNum 3 send a
        // weight of 750 for that receiver's address.
        MultiReceiverOrderBean bean = orderBeen.get(position);
        SkuBean sku = bean.selectedSku;

        requestShippingList(bean.tradeArr.address, buyNum, sku.grams * buyNum
                , getSkuAmount(sku, buyNum));


        //重置预存款
        mView.resetPreStoreDialog();
    }


    private String getSkuAmount(SkuBean sku, long buyNum) {
        // The amount is the VIP price times the quantity, turned into a string: a price "12.5"
        // with buyNum 2 becomes "25.0".
        return String.valueOf(Utils.str2Double(sku.getVip_priceBySpliteRule()) * buyNum);
    }

    private void onGetEncourage() {
        mView.setUsedEncourageMoney(encourageMoneyValue);
        mView.onChangePrice();
    }


    private void requestCouponValue(final CompoundButton buttonView) {
        // Does nothing until the product detail has loaded, because the supplier id comes from it.
        if (mProductDetail == null) return;
        NetworkRepository.requestVoucher(mProductDetail.product.supplier_id, new BaseHttpCallBack<Coupon>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mView.dismissDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Unchecks the toggle so it does not show a voucher as applied when no amount was
                // fetched.
                buttonView.setChecked(false);
                ToastUtil.showMessage(activity, activity.getString(R.string.voucherRequestFailed));
            }

            @Override
            public void onResponse(Coupon response) {
                super.onResponse(response);
                // Caches the amount so later toggles skip the request unless the fetched amount
                // was 0.
                couponValue = response.getAmountAsDouble();
                onGetCoupon();
            }
        });
    }

    private void requestEncourageValue(final CompoundButton buttonView) {

        // Returns early without a product detail, even though this request does not take the
        // supplier id.
        if (mProductDetail == null) return;

        NetworkRepository.requestEncourage(new BaseHttpCallBack<Coupon>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showDialog();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mView.dismissDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Reverts the toggle on failure, in the same way as the voucher request.
                buttonView.setChecked(false);
                ToastUtil.showMessage(activity, activity.getString(R.string.encourageRequestFailed));
            }

            @Override
            public void onResponse(Coupon response) {
                super.onResponse(response);
                // Caches the encourage amount, then pushes it to the view and reprices through
                // onGetEncourage.
                encourageMoneyValue = response.getAmountAsDouble();
                onGetEncourage();
            }
        });
    }
}
