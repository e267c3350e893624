/*
 * Builds the product requests: two gets that may show a loading dialog first, and two posts that
 * send the same field set taken from one HttpCreateProductBean through fields. The temporary
 * product and the forward record carry the same ids, description and SKU list, so whatever fields
 * adds reaches both requests.
 */
package com.cyneren.wfx.http.controller;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.bean.product.HttpCreateProductBean;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A product's detail, and reselling it: a temporary product with the shop's own prices, then its
 * forward record.
 */
public class ProductRequestController extends BaseRequestController {

    public static final int PRODUCT_DETAIL = 1002;
    public static final int CREATE_TMP_PRODUCT = 1003;
    public static final int CREATE_FORWARD = 1004;
    public static final int TMP_PRODUCT_DETAIL = 2135;

    public ProductRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** forOrder also asks for what ordering needs (coupons, pre-store accounts). Answers {product}. */
    public void sendGetProductDetail(String productId, String shopId, String teamId, boolean forOrder, boolean showDialog) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("team_id", teamId);
        // forOrder goes as "1" or "0"; the product id travels in the URL, not in the parameters.
        params.put("for_order", forOrder ? "1" : "0");
        get(PRODUCT_DETAIL, ServerUrl.SHOP.GetSupplierProductDetailUrl(productId), params);
    }

    /** A forwarded (temporary) product; answers {product, url, short_url}. */
    public void getTmpProduct(String tmpProductId, boolean showDialog) {
        showDialog(showDialog);
        get(TMP_PRODUCT_DETAIL, ServerUrl.OTHER.GET_TMP_PRODUCT_DETAIL.replace("${tmp_product_id}", tmpProductId), new HashMap<String, String>());
    }

    /** Answers {tmp_id, url, short_url}. */
    public void postCreateTempProduct(HttpCreateProductBean product) {
        post(CREATE_TMP_PRODUCT, ServerUrl.PRODUCT.CREATE_TMP_PRODUCT, fields(product));
    }

    public void sendCreateForward(HttpCreateProductBean product) {
        post(CREATE_FORWARD, ServerUrl.PRODUCT.CREATE_FORWARD, fields(product));
    }

    /**
     * Reads the bean's public fields directly, so a null product throws here. fastjson serializes
     * only the SKU list, into a JSON array string; any other null field becomes a null parameter.
     */
    private static Map<String, String> fields(HttpCreateProductBean product) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", product.shop_id);
        params.put("passport_id", product.passport_id);
        params.put("supplier_id", product.supplier_id);
        params.put("team_id", product.team_id);
        params.put("product_id", product.product_id);
        params.put("tmp_product_id", product.tmp_product_id);
        params.put("desc", product.desc);
        params.put("sku_arr", JSON.toJSONString(product.sku_arr));
        return params;
    }

    /**
     * Shows the loading dialog only when asked and when the inherited context is set. With a null
     * context the request still goes out, just without a dialog.
     */
    private void showDialog(boolean show) {
        if (show && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
    }
}
