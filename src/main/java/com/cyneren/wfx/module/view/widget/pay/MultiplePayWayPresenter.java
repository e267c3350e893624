/*
 * Merged-payment presenter. Before any pay method runs, it submits all receiver orders as one
 * batch order and replaces tradeId with the returned batch_pay_id. It then reuses the base class's
 * request methods for the chosen channel. Callers configure it through chained setters, and
 * setList must come before any pay method because requestOrder iterates the list. The pay methods
 * map to codes 1 Alipay, 2 WeChat, 3 offline and 4 balance.
 */
package com.cyneren.wfx.module.view.widget.pay;

import android.text.TextUtils;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.bean.MultiReceiverOrderBean;
import com.cyneren.wfx.bean.trade.batchCreateTrade.Trade;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.PlatformMainActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @DESCRIPTION: 合并支付的大方式
 **/
public class MultiplePayWayPresenter extends BasePayWayPresenter {

    /**
     * When true, a successful batch order posts a cart-count refresh and marks the shop cart for
     * reload.
     */
    private boolean isFromShopCart;

    private int is_used_encourage;

    private List<MultiReceiverOrderBean> list;
    /**
     * Copied onto every trade in the batch, overriding whatever each built trade carried.
     */
    private int is_used_voucher;

    public MultiplePayWayPresenter(String tradeId, PayWayContract.View view) {
        super(tradeId, view);
    }


    public MultiplePayWayPresenter setFromShopCart(boolean fromShopCart) {
        isFromShopCart = fromShopCart;
        return this;
    }

    public MultiplePayWayPresenter setIs_used_encourage(int is_used_encourage) {
        this.is_used_encourage = is_used_encourage;
        return this;
    }

    public MultiplePayWayPresenter setIs_used_voucher(int is_used_voucher) {
        this.is_used_voucher = is_used_voucher;
        return this;
    }

    public MultiplePayWayPresenter setList(List<MultiReceiverOrderBean> list) {
        this.list = list;
        return this;
    }

    @Override
    public void onAliPay() {
        requestOrder(1);
    }


    @Override
    public void onWeChatPay() {
        requestOrder(2);
    }

    @Override
    public void onOfflinePay() {
        requestOrder(3);
    }

    @Override
    public void onBalancePay() {
        requestOrder(4);
    }

    /**
     * Builds one Trade per bean. The last trade with is_used_prestore 1 and a non-empty
     * prestore_id supplies the id and turns prestore on for the whole batch. For example, trades
     * flagged (1,"a"), (0), (1,"b") send id "b" with flag 1.
     */
    public void requestOrder(final int payWay) {
        List<Trade> trades = new ArrayList<>();
        int is_used_prestore = 0;
        String prestore_id = null;
        for (MultiReceiverOrderBean bean : list) {
            Trade trade = bean.buildTrade();
            if (trade.is_used_prestore == 1
                    && !TextUtils.isEmpty(trade.prestore_id)) {
                prestore_id = trade.prestore_id;
                is_used_prestore = 1;
            }
            trade.is_used_voucher = is_used_voucher;
            trades.add(trade);
        }
        // The channel and scene strings are passed as the literal values given here.
        NetworkRepository.requestBatchCreateOrder(is_used_prestore, prestore_id, PreferenceUtil.getInstance().getShopId(), "android_ylwfx",
                "", "share", "b4c", trades, is_used_encourage,new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showLoadingDialog("");
            }
            // The loading dialog is not closed on success, so it stays up until the follow-up
            // payment request's callbacks take over.
            @Override
            public void onAfter() {
                super.onAfter();
            }


            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoadingDialog();
            }

            @Override
            protected void onServerLogicError(String errorCode, String errorMessage) {
                // Server error codes are turned into a message by BaseRequestController and
                // toasted.
                mView.dismissLoadingDialog();
                String dealErrorMsg = BaseRequestController.dealWithCommErrorCode(errorCode, errorMessage);
                ToastUtil.showMessage(mView.getContext(), dealErrorMsg);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // From here on every request, result page and resume check uses the batch id;
                    // a missing field gives an empty string.
                    tradeId = jsonObject.optString("batch_pay_id");
                    if (isFromShopCart) {
                        EventBus.getDefault().post(new PlatformMainActivity.RefreshCartNum());
                        DataSource.setRefreshShopCart(true);
                    }
                    switch (payWay) {
                        case 1:
                            requestAliPayInfo();
                            break;

                        // Code 0 is handled as WeChat as well.
                        case 0:
                        case 2:
                            requestWeChatPayInfo();
                            break;

                        case 3:
                            requestOfflinePay(tradeId);
                            break;
                        case 4:
                            requestBalancePayInfo();
                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onCancel() {
        // Closes the pay view with false instead of showing the base class's cancel dialog.
        mView.dismiss(false);
    }
}
