/*
 * Posts only the trade id, tagged WECHAT_PAY_INFO, to the endpoint that answers the WeChat Pay
 * parameters for that trade; no amount or items are sent from here.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters for paying a trade with WeChat Pay.
 */
public class PayRequestController extends BaseRequestController {

    public static final int WECHAT_PAY_INFO = 2117;

    public PayRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public void sendRequestgetWechatPayInfo(String tradeId) {
        Map<String, String> params = new HashMap<>();
        params.put("trade_id", tradeId);
        post(WECHAT_PAY_INFO, ServerUrl.PAY.GET_WECHAT_PAY_INFO, params);
    }
}
