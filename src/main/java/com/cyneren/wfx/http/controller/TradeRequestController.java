package com.cyneren.wfx.http.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.trade.HttpTradeBean;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeItemArr;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a temporary trade from cart or product selections, and turns it into a real trade once
 * address, shipping, notes and the rest are chosen.
 */
public class TradeRequestController extends BaseRequestController {

    public static final int CREATE_TRADE = 2008;
    public static final int TMP_TRADE_TO_TRADE = 7300;

    public TradeRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /**
     * One child trade per supplier. createType "share" with createInfo "b4c" orders for a customer;
     * no type buys for the shop itself. Answers {trade_id}.
     */
    public void sendPostRequestCreateTradeV1(String source, String shopId, String createType, String createInfo, HttpTradeBean[] trades) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("shop_id", shopId);
        params.put("create_type", createType);
        params.put("create_info", createInfo);
        params.put("trade_arr", JSON.toJSONString(Arrays.asList(trades)));
        post(CREATE_TRADE, ServerUrl.TRADE.CREATE_TRADE, params);
    }

    public void sendPostRequestCreateTradeV2(String source, String shopId, String createType, String createInfo, HttpTradeBean trade) {
        sendPostRequestCreateTradeV1(source, shopId, createType, createInfo, new HttpTradeBean[]{trade});
    }

    public void requestTempTradeToTradeV1(String tradeId, String shopCustomerId, Address_arrEntity address, List<TradeArr> trades, int isUsedEncourage) {
        JSONArray tradeArr = new JSONArray();
        for (TradeArr trade : trades) {
            JSONObject child = new JSONObject();
            child.put("id", trade.id);
            child.put("note", trade.note);
            child.put("shipping_type", trade.orderShipWay == null ? null : trade.orderShipWay.value);
            child.put("invoice", trade.isCheckedGetInvoice ? trade.invoiceDetail : null);
            child.put("is_used_prestore", trade.is_used_prestore);
            child.put("prestore_id", trade.preStoreId);
            JSONArray items = new JSONArray();
            for (TradeItemArr item : trade.trade_item_arr) {
                TradeItemArr.Item_Arr coupon = item.buildItemArr();
                if (coupon != null) {
                    items.add(coupon);
                }
            }
            child.put("item_arr", items);
            tradeArr.add(child);
        }
        Map<String, String> params = new HashMap<>();
        params.put("trade_id", tradeId);
        params.put("shop_customer_id", shopCustomerId);
        params.put("address", JSON.toJSONString(address));
        params.put("is_used_encourage", String.valueOf(isUsedEncourage));
        params.put("trade_arr", tradeArr.toJSONString());
        post(TMP_TRADE_TO_TRADE, ServerUrl.TRADE.TMP_TRADE_TO_TRADE, params);
    }
}
