/*
 * Drives the payment choices for one trade id against a PayWayContract.View. Each pay entry point
 * asks the server for payment info through NetworkRepository, then hands off to WeChat (mini
 * program or SDK), Alipay, balance or offline flow. It finally routes to a result, order list or
 * order detail page. Loading dialogs bracket each request, and a paying dialog is shown while an
 * external app pays; onPayViewResume checks the outcome when the screen comes back. tradeId and
 * trans_id are shared state that subclasses may overwrite before calling the protected request
 * methods.
 */
package com.cyneren.wfx.module.view.widget.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.AlipayUtils;
import com.alipay.sdk.pay.PayResult;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyneren.wfx.bean.HttpWechatPayBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.OnPayResumePresenter;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class BasePayWayPresenter implements PayWayContract.PayWayPresenter {
    protected PayWayContract.View mView;
    protected String tradeId;
    /**
     * Set from the WeChat pay info response and later handed to the resume listener and
     * OnPayResumePresenter.
     */
    protected String trans_id;
    protected PayWayContract.PayWayPresenter.OnPayResumeListener onPayResumeListener;

    /**
     * Built on the first resume and then reused.
     */
    private OnPayResumePresenter onPayResumePresenter;



    public BasePayWayPresenter(String tradeId, PayWayContract.View view) {
        this.tradeId = tradeId;
        this.mView = view;
    }


    @Override
    public void onDestroy() {
        // Several callbacks check mView for null, so clearing it stops them from touching the UI
        // after the screen is gone.
        mView = null;
        msgApi = null;
    }
    @Override
    public void onWeChatPay() {
        requestWeChatPayInfo();
    }

    protected void requestWeChatPayInfo() {
        // Must run before the request, because wechatPay sends through msgApi in the mini program
        // branch and passes it to WeChatPayHelper in the SDK branch.
        initWXAPI();
        NetworkRepository.requestgetWechatPayInfo(tradeId, new BaseHttpCallBack<HttpWechatPayBean>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (mView != null) mView.dismissLoadingDialog();
            }

            @Override
            public void onResponse(HttpWechatPayBean response) {
                super.onResponse(response);
                // Stored before wechatPay so the resume listener and a later onPayViewResume see
                // the same transaction id.
                trans_id = response.getTrans_id();
                wechatPay(response);
            }
        });
    }

    private void wechatPay(HttpWechatPayBean beanPay) {
        if (mView == null) return;
        // A zero paid price skips external payment and goes straight to the success result.
        if (prePayWay(beanPay.paid_price)) return;
        mView.dismiss(true);
        // A stored flag of "1" selects launching the WeChat mini program; any other value uses SDK
        // payment.
        if ("1".equals(PreferenceUtil.getInstance().getIsNewWxPay())) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "gh_000000000000";
            // The path carries the trade id and the price multiplied by 100 as a float. For
            // example, trade "T1" with paid_price "12.5" gives scene=T1.1250.0. A non-numeric
            // price throws NumberFormatException here.
            req.path = "/pages/order/apporder?scene=" + tradeId + "." + Float.valueOf(beanPay.paid_price) * 100;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req);
        } else {
            // Only the SDK path registers a wait-for-resume, so the result is checked when the
            // user returns to this screen.
            mView.showPayingDialog();
            WeChatPayHelper.wechatPay(msgApi, beanPay);
            if (onPayResumeListener != null) {
                onPayResumeListener.waitForResume(tradeId, trans_id);
            }
        }
    }

    /**
     * True only when the price text is non-empty and Utils.str2Double returns 0; an empty string
     * returns false without parsing.
     */
    private boolean prePayWay(String beanPay) {
        if (!TextUtils.isEmpty(beanPay) && Utils.str2Double(beanPay) == 0) {
            startPayResultPage(true);
            return true;
        }
        return false;
    }


    @Override
    public boolean startPayResultPage(boolean isSuccess) {
        // Navigation only happens when the view's context is an Activity, but true is returned in
        // every case.
        if (mView != null && mView.getContext() instanceof Activity) {
            // Trade ids whose first character is B open the order list (startMyOrder with 2 on
            // success, 1 on failure) and close this screen. Other ids open the pay result page.
            if (tradeId.substring(0, 1).equals("B")) {
                if (isSuccess) {
                    UiHelper.startMyOrder((Activity) mView.getContext(), 2);
                } else {
                    UiHelper.startMyOrder((Activity) mView.getContext(), 1);
                }
                mView.finishActivity();
            } else {
                UiHelper.startPayResultPage((Activity) mView.getContext(), isSuccess, tradeId, false);
            }
        }
        return true;
    }


    @Override
    public void onAliPay() {
        requestAliPayInfo();
    }

    protected void requestAliPayInfo() {
        // Client info is sent as "system=android^version=" followed by the app's version name.
        NetworkRepository.requestGetAlipayInfo(tradeId, "", "system=android^version=" + com.shopex.comm.Utils.getVersionName(mView.getContext()), "",
                new CallBack<String>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        mView.showLoadingDialog("");
                    }


                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (mView != null) mView.dismissLoadingDialog();
                    }

                    @Override
                    public String parseNetworkResponse(LocalResponse response) throws Exception {
                        String responseStr = response.responseStr;
                        JSONObject object = new JSONObject(responseStr);
                        if ("success".equals(object.optString("status"))) {
                            if (prePayWay(object.optString("paid_price")))
                                return null;
                            return object.optString("data");
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (mView != null) mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) return;
                        aliPay(response);
                    }
                });
    }


    private void aliPay(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo) || mView == null) return;

        if (mView.getContext() instanceof Activity) {
            // Alipay starts only for an Activity context, and its outcome arrives later through
            // payHandler. The method still closes the pay view and shows the paying dialog either
            // way.
            new AlipayUtils((Activity) mView.getContext()).pay(payHandler, orderInfo);
        }
        mView.dismiss(true);
        mView.showPayingDialog();
    }

    @Override
    public void onBalancePay() {
        requestBalancePayInfo();
    }

    protected void requestBalancePayInfo() {
        NetworkRepository.requestBalancePay(tradeId, new CallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showLoadingDialog("");
            }


            @Override
            public void onAfter() {
                super.onAfter();
                mView.dismissLoadingDialog();
            }
            @Override
            public String parseNetworkResponse(LocalResponse response) throws Exception {
                String responseStr = response.responseStr;
                JSONObject object = new JSONObject(responseStr);
                if ("success".equals(object.optString("status"))) {
                    startPayResultPage(true);
                } else {
                    startPayResultPage(false);
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e) {
                mView.dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) return;
            }
        });
    }

    @Override
    public void onPayViewResume() {
        if (onPayResumePresenter == null)
            onPayResumePresenter = new OnPayResumePresenter(mView);
        // Refreshed on every resume because subclasses may change tradeId after the helper was
        // built.
        onPayResumePresenter.setTradeId(tradeId)
                .setTrans_id(trans_id)
                .setPayWayPresenter(this);
        // A true result means the outcome is settled, so the paying dialog can close.
        boolean finish = onPayResumePresenter.onPayResume();
        if (finish && mView != null)
            mView.dismissPayingDialog();
    }

    @Override
    public void onPayConfirmClick() {
        // Inside OrderDetailActivity only the paying dialog closes and the screen stays; elsewhere
        // the user is navigated away and this Activity finishes.
        if (mView.getContext() instanceof OrderDetailActivity) {
            mView.dismissPayingDialog();
            return;
        }
        if (mView.getContext() instanceof Activity) {
            // Trade ids starting with B go to startMyOrder with 0; others open the order detail
            // for this trade.
            if (tradeId.substring(0, 1).equals("B")) {
                UiHelper.startMyOrder((Activity) mView.getContext(), 0);
            } else {
                UiHelper.startOrderDetail((Activity) mView.getContext(), tradeId);
            }
        }
        mView.finishActivity();
    }

    @Override
    public void onOfflinePay() {
        requestOfflinePay(tradeId);
    }

    @Override
    public void onCancel() {
        mView.showCancelDialog();
    }

    @Override
    public void onPayCancel() {
        // Mirrors onPayConfirmClick except that B-prefixed ids go to startMyOrder with 1.
        if (mView.getContext() instanceof OrderDetailActivity) {
            mView.dismissPayingDialog();
            return;
        }
        if (mView.getContext() instanceof Activity) {
            if (tradeId.substring(0, 1).equals("B")) {
                UiHelper.startMyOrder((Activity) mView.getContext(), 1);
            } else {
                UiHelper.startOrderDetail((Activity) mView.getContext(), tradeId);
            }
        }
        mView.finishActivity();
    }

    @Override
    public void setOnPayResumeListener(OnPayResumeListener onPayResumeListener) {
        this.onPayResumeListener = onPayResumeListener;
    }

    /**
     * Bound to the looper of the thread that builds the presenter. It receives Alipay outcomes:
     * what 1 carries a result map for PayResult, and what 2 carries a value that is only toasted.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mView == null) return;
            mView.dismissPayingDialog();
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mView.showToast("支付成功");
                        startPayResultPage(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        mView.showToast("支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        mView.showToast("支付失败");
                        // Any status other than 9000 or 8000 is treated as failure and opens the
                        // failure result; 8000 only toasts and leaves the flow waiting.
                        startPayResultPage(false);
                    }
                    break;
                }
                case 2: {
                    mView.showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 线下支付请求
     *
     * @param trade_id 订单号
     */
    protected void requestOfflinePay(final String trade_id) {
        NetworkRepository.requestOfflinePay(trade_id, new BaseHttpCallBack<String>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Parsed with fastjson into a local variable that shadows the field; the field is
                // left unchanged.
                String trans_id = JSON.parseObject(response).getString("trans_id");

                // The order main Activity tracked in DataSource is finished before the offline
                // payment page opens.
                if (DataSource.getOrderMainActivity() != null) {
                    DataSource.getOrderMainActivity().finish();
                }
                if (mView.getContext() instanceof Activity) {
                    // The offline detail URL is built from trade id, transaction id and the stored
                    // supplier id.
                    UiHelper.startMMZLUploadTokenWebViewActivity((Activity) mView.getContext(), ServerUrl.getOfflinePayDetailUrl(trade_id, trans_id, PreferenceUtil.getInstance().getSupplierId()), trade_id, trans_id, mView.isBatch());
                }
                mView.dismiss(true);
                mView.finishActivity();
            }
        });

    }

    private IWXAPI msgApi;

    /**
     * Created and registered once per presenter; onDestroy clears it, so a later call would create
     * a new one.
     */
    private void initWXAPI() {
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(mView.getContext(), null);
            msgApi.registerApp(ShopEXConstant.getWEIXIN_APPID(false));
        }
    }


}
