/*
 * Checks a WeChat payment's result with the server when the user returns to the screen, then shows
 * a toast and opens the pay result page. The setters store the trade id, the WeChat transaction id
 * and the presenter that opens the result page; they must be called before onPayResume. The view
 * shows a loading dialog while the request runs.
 */
package com.cyneren.wfx.comm;

import android.text.TextUtils;

import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.cyneren.wfx.module.view.widget.pay.PayWayContract;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * When the user comes back from the WeChat payment, asks the server for that payment's result and
 * opens the pay result page.
 */
public class OnPayResumePresenter {
    private final PayWayContract.View mView;
    private PayWayContract.PayWayPresenter payWayPresenter;
    private String tradeId;
    /**
     * Cleared once a check starts, so each payment is checked at most once.
     */
    private String trans_id;

    public OnPayResumePresenter(PayWayContract.View view) {
        mView = view;
    }

    public OnPayResumePresenter setTradeId(String tradeId) {
        this.tradeId = tradeId;
        return this;
    }

    public OnPayResumePresenter setTrans_id(String trans_id) {
        this.trans_id = trans_id;
        return this;
    }

    public OnPayResumePresenter setPayWayPresenter(PayWayContract.PayWayPresenter payWayPresenter) {
        this.payWayPresenter = payWayPresenter;
        return this;
    }

    /**
     * True when a WeChat payment was waiting for its result; the check then runs. False when no
     * payment was started.
     */
    public boolean onPayResume() {
        // Both ids are needed; without them nothing is sent.
        if (TextUtils.isEmpty(tradeId) || TextUtils.isEmpty(trans_id)) {
            return false;
        }
        NetworkRepository.requestGetWechatPayResult(tradeId, trans_id, new CallBack<String>() {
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
                JSONObject jsonObject = new JSONObject(response.responseStr);
                // Only a status of "success" yields the data string; any other status gives null,
                // which onResponse treats as failure.
                return "success".equals(jsonObject.optString("status")) ? jsonObject.optString("data") : null;
            }

            @Override
            public void onResponse(String response) {
                // Null or empty data counts as a failed payment.
                boolean success = !TextUtils.isEmpty(response);
                mView.showToast(success ? "支付成功" : "支付失败");
                // payWayPresenter must have been set, or this throws NullPointerException.
                payWayPresenter.startPayResultPage(success);
            }

            @Override
            public void onError(Call call, Exception e) {
                mView.showToast("支付失败");
                payWayPresenter.startPayResultPage(false);
            }
        });
        // Cleared as soon as the request is sent, before any result, so a later resume returns
        // false; tradeId is kept.
        trans_id = null;
        return true;
    }
}
