/*
 * Sends the requests behind the user's own pages, each under a fixed request code except the trade
 * list, whose code the caller passes. Callers that build their parameters as Object maps go
 * through toStrings first, so every value reaches get or post as text. The notice list and the
 * avatar read their shop, supplier and passport ids from PreferenceUtil instead of taking them
 * from the caller.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's own data: passport and profile, account balance, orders, notification settings, and
 * the enterprise notice list.
 */
public class MyRequestController extends BaseRequestController {

    public static final int AMOUNT = 4000;
    public static final int PASSPORT = 4010;
    public static final int CHANGE_USER_INFO = 4011;
    public static final int USER_AVATAR = 4012;
    public static final int SETTING_GET = 4020;
    public static final int SETTING_SAVE = 4021;
    public static final int TOP_LIST = 3110;
    public static final int TRADE_DETAIL = 7200;

    public MyRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public MyRequestController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    /**
     * passportId goes into the URL in place of "${p_id}"; params are sent unchanged.
     */
    public void requestNetDate_passport(Map<String, String> params, String passportId) {
        get(PASSPORT, ServerUrl.MY.passport_p_id.replace("${p_id}", passportId), params);
    }

    /** The pinned team posts of the enterprise's supplier (notice ticker). */
    public void requestEnterpriseTopList() {
        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", PreferenceUtil.getInstance().getSupplierId());
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        get(TOP_LIST, ServerUrl.TEAM.TOPLIST, params);
    }

    public void requestNetDate_amount(Map<String, Object> params) {
        get(AMOUNT, ServerUrl.MY.AMOUNT, toStrings(params));
    }

    /**
     * requestCode is chosen by the caller, so two calls to the same trade-list endpoint can carry
     * different codes.
     */
    public void requestNetDate_listshoptradeV1(Map<String, Object> params, boolean showProgress, int requestCode) {
        // Both checks are needed: showProgress asks for the dialog, and a null context leaves
        // nothing to show it on, so the request goes out without one.
        if (showProgress && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
        get(requestCode, ServerUrl.MY.LIST_SHOP_TRADE_V1, toStrings(params));
    }

    public void requestTradeDetail(String tradeId) {
        Map<String, String> params = new HashMap<>();
        params.put("trade_id", tradeId);
        get(TRADE_DETAIL, ServerUrl.TRADE.TRADE_DETAIL, params);
    }

    public void requestNetDate_setting_get(Map<String, Object> params) {
        get(SETTING_GET, ServerUrl.MY.notify_setting_get, toStrings(params));
    }

    public void requestNetDate_setting_save(Map<String, Object> params) {
        post(SETTING_SAVE, ServerUrl.MY.notify_setting_save, toStrings(params));
    }

    /** params holds "data", a JSON object of the changed profile fields. */
    public void requestNetDate_passport_change_user_info(Map<String, Object> params, String passportId) {
        post(CHANGE_USER_INFO, ServerUrl.MY.passport_user_change_info.replace("${p_id}", passportId), toStrings(params));
    }

    /**
     * Posts to the same profile-change URL as requestNetDate_passport_change_user_info but under
     * USER_AVATAR. The passport id read from PreferenceUtil is used both in the URL and as the
     * passport_id field.
     */
    public void putUserAvatar(String avatar) {
        String passportId = PreferenceUtil.getInstance().getPassport_id();
        Map<String, String> params = new HashMap<>();
        params.put("passport_id", passportId);
        params.put("avatar", avatar);
        post(USER_AVATAR, ServerUrl.MY.passport_user_change_info.replace("${p_id}", passportId), params);
    }

    /**
     * Copies each entry into a new string map using String.valueOf, so an Integer 2 becomes "2"
     * and a Boolean true becomes "true". A null value stays null rather than becoming the text
     * "null", and the caller's map is left as it was.
     */
    private static Map<String, String> toStrings(Map<String, Object> params) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            strings.put(param.getKey(), param.getValue() == null ? null : String.valueOf(param.getValue()));
        }
        return strings;
    }
}
