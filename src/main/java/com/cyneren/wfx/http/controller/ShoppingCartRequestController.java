package com.cyneren.wfx.http.controller;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the locally stored cart up to date with the server's prices, stock and shelf state.
 */
public class ShoppingCartRequestController extends BaseRequestController {

    public static final int UPDATE_CART = 2010;

    public ShoppingCartRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** Answers the whole body: data (the groups refreshed) and data_error (the SKUs no longer sold). */
    public void updateShoppingCartInfo(List<ShoppingCartBean> cart) {
        Map<String, String> params = new HashMap<>();
        params.put("cart", JSON.toJSONString(cart));
        post(UPDATE_CART, ServerUrl.SHOPCART.UPDATE_SHOP_CART_DETAIL, params);
    }
}
