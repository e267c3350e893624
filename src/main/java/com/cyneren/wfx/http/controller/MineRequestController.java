/*
 * Wraps five shop endpoints, each building a string map of parameters and passing it to the
 * inherited get or post under its own request code. The two withdrawal calls share one map built
 * by account, so both name the shop's capital account the same way. The withdrawal itself is a
 * post; the lists are gets.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's customers and a customer's trades, the products the shop forwarded, and withdrawals
 * from its capital account.
 */
public class MineRequestController extends BaseRequestController {

    /**
     * Request codes 4100 to 4104, one per call, tag each request given to get or post.
     */
    public static final int CUSTOMER_LIST = 4100;
    public static final int CUSTOMER_TRADES = 4101;
    public static final int MY_RELAYS = 4102;
    public static final int WITHDRAW_LIST = 4103;
    public static final int WITHDRAW = 4104;

    public MineRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** Answers {count, customer_arr}. */
    public void requestCustomerList(String shopId) {
        get(CUSTOMER_LIST, ServerUrl.CUSTOMER.LIST_SHOP_CUSTOMER.replace("${shop_id}", shopId), new HashMap<String, String>());
    }

    /** Answers {count, trade_arr}. */
    public void requestCustomerTrades(String shopId, String customerId) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("customer_id", customerId);
        get(CUSTOMER_TRADES, ServerUrl.MY.customer_trade_V1, params);
    }

    /** Answers {has_next, product_arr}. */
    public void requestMyRelays(String shopId) {
        Map<String, String> params = new HashMap<>();
        // Relays are asked for by owner, with the owner type fixed as "bshop" and shopId as its
        // id.
        params.put("owner_type", "bshop");
        params.put("owner_id", shopId);
        get(MY_RELAYS, ServerUrl.MY.my_relay, params);
    }

    /** Answers {lists: [{amount, status, created_at}]}. */
    public void requestWithdrawList(String shopId) {
        get(WITHDRAW_LIST, ServerUrl.MY.Capitalwithdraw_List, account(shopId));
    }

    public void requestWithdraw(String shopId, String amount) {
        Map<String, String> params = account(shopId);
        params.put("amount", amount);
        post(WITHDRAW, ServerUrl.MY.capitalwithdraw_create, params);
    }

    /**
     * Returns a new map on each call, so requestWithdraw can add amount to it without touching any
     * other request's parameters.
     */
    private static Map<String, String> account(String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("thirdpart_id", shopId);
        params.put("account_type", "shop");
        return params;
    }
}
