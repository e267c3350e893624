/*
 * Copies the server's prepay fields into a WeChat PayReq, registers the app id and sends the
 * request. The method returns nothing, so the payment result is not seen here.
 */
package com.cyneren.wfx.module.view.widget.pay;

import com.shopex.comm.ShopEXConstant;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.cyneren.wfx.bean.HttpWechatPayBean;

/**
 * Hands a prepaid order from the server to the WeChat app for in-app payment.
 */
public class WeChatPayHelper {

    public static void wechatPay(IWXAPI msgApi, HttpWechatPayBean payBean) {
        PayReq req = new PayReq();
        req.appId = ShopEXConstant.getWEIXIN_APPID(false);
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        // "Sign=WXPay" is the fixed package value of a WeChat app-pay request.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.sign = payBean.getSign();
        // The app id is registered before sending so the API sends the request under it.
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }
}
