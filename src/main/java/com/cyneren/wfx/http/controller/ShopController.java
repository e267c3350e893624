package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's goods sources (suppliers and teams it sells for) and the products they sell.
 */
public class ShopController extends BaseRequestController {

    public static final int GOODS_SOURCE = 6001;
    public static final int FOLLOW_ONSALE = 6002;
    public static final int GOODS_SOURCE_TOP = 7600;
    public static final int TERM_SHOP = 7700;

    private static final int PAGE_SIZE = 10;

    public ShopController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public ShopController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    /** Answers {gs_arr}, page by page of 10. */
    public void getGoodsSource(String shopId, int page, boolean showDialog) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        params.put("b_id", shopId);
        params.put("offset", String.valueOf(page * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        get(GOODS_SOURCE, ServerUrl.SHOP.SHOP_GOODS_SOURCE, params);
    }

    /** The products on sale from the goods sources, optionally matching title; answers a product list. */
    public void getFollow_onsale(String shopId, int page, boolean showDialog, String title) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        params.put("b_id", shopId);
        params.put("title", title);
        params.put("offset", String.valueOf(page * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        get(FOLLOW_ONSALE, ServerUrl.SHOP.shop_follow_onsale, params);
    }

    /** type is the goods source's type (supplier or team). */
    public void setGoodsSourceTop(String shopId, String type, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("b_id", shopId);
        params.put("type", type);
        params.put("id", id);
        post(GOODS_SOURCE_TOP, ServerUrl.SHOP.TOP_GOODS_SOURCE, params);
    }

    /** Ends the cooperation with a supplier. */
    public void termShop(String supplierId, String shopId) {
        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", supplierId);
        params.put("b_id", shopId);
        post(TERM_SHOP, ServerUrl.SHOP.TERM_SHOP, params);
    }

    private void showDialog(boolean show) {
        if (show && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
    }
}
