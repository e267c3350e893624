package com.cyneren.wfx.http.controller;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Register, SMS codes, binding a WeChat account to a phone, and the enterprise analysis values.
 */
public class RequestController extends BaseRequestController {

    public static final int VERIFY_CODE = 1003;
    public static final int CHECK_VERIFY_CODE = 1004;
    public static final int REGISTER_SHOP = 1005;
    public static final int BIND_THIRD = 1008;
    public static final int COMPANY_ANALYSIS = 3260;

    public RequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** Sends an SMS code for registering mobile. */
    public void GetVerifyCodeForRegister(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "register");
        post(VERIFY_CODE, ServerUrl.OTHER.GET_VERIFY_CODE, params);
    }

    /** Sends an SMS code of the given type ("bind") for the WeChat user openid/unionid. */
    public void GetVerifyCodeRequest(String mobile, String openid, String unionid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("type", type);
        post(VERIFY_CODE, ServerUrl.OTHER.GET_VERIFY_CODE, params);
    }

    /** Checks the register code of a mobile that is not registered yet. */
    public void verfyCodiForRegister(String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verify_code", code);
        post(CHECK_VERIFY_CODE, ServerUrl.OTHER.IS_REGISTER, params);
    }

    /** Sets the password of the checked mobile, which creates its passport and shop; answers {passport_id, shop_id}. */
    public void regShop(String mobile, String password, String inviterMobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("inviter_mobile", inviterMobile);
        post(REGISTER_SHOP, ServerUrl.MY.passport_set_pwd, params);
    }

    /** Binds mobile to the WeChat user; answers {passport, shop_arr}. */
    public void sendBindThird(String openid, String unionid, String mobile, String code, String inviterMobile) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("mobile", mobile);
        params.put("verify_code", code);
        params.put("inviter_mobile", inviterMobile);
        post(BIND_THIRD, ServerUrl.OTHER.BIND_THIRD, params);
    }

    /** Answers an object holding a value for each requested feature name. */
    public void getCompanyAnalysis(String supplierId, String[] features, String date) {
        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", supplierId);
        params.put("fields", JSON.toJSONString(Arrays.asList(features)));
        params.put("date", date);
        get(COMPANY_ANALYSIS, ServerUrl.ENTERPRISE.COMPANY_ANALYSIS, params);
    }
}
