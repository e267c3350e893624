/*
 * Sends the requests behind a supplier's page as a shop sees it, each under its own request code.
 * Three of them can show a loading dialog through showDialog before going out. Supplier ids are
 * put into URL templates by String.replace, and the team id into the selection URL by
 * String.format, while the rest travel as string parameters. The shop id comes from the caller
 * everywhere except the selection change, which reads it from PreferenceUtil.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A supplier seen by a shop: its info, certificate, product categories and products, whether the
 * shop distributes for it, applying to distribute, and a team's selection of its products.
 */
public class ShopProductController extends BaseRequestController {

    public static final int PRODUCT_LIST = 5001;
    public static final int SUPPLIER_INFO = 5012;
    public static final int FOLLOW_INFO = 5013;
    public static final int VISIT_RECORD = 5014;
    public static final int APPLY_SHOP = 5017;
    public static final int ALL_TAG = 3200;
    public static final int SELECTION = 7500;
    public static final int SUPPLIER_AUTH_INFO = 9022;

    public ShopProductController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public ShopProductController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    /** The page of 10 products that starts at offset; answers {has_next, product_arr}. */
    public void getProductList(int offset, String orderItem, String order, String supplierId, String shopId, String title,
                               String teamId, String fromSource, String[] tagIds, String prestoreId, boolean showDialog) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        // The server pages by number, not by offset. Integer division by the page size 10 turns
        // offset 0 into page 0 and 25 into page 2, so an offset that is not a multiple of 10 is
        // rounded down to its page's start.
        params.put("page", String.valueOf(offset / 10));
        params.put("orderItem", orderItem);
        params.put("order", order);
        params.put("supplier_id", supplierId);
        params.put("shop_id", shopId);
        params.put("title", title);
        params.put("team_id", teamId);
        params.put("fromsource", fromSource);
        // A null tagIds sends a null tag filter; otherwise the ids go as a JSON array string such
        // as ["3","7"].
        params.put("tag_id_arr", tagIds == null ? null : JSON.toJSONString(Arrays.asList(tagIds)));
        params.put("prestore_id", prestoreId);
        get(PRODUCT_LIST, ServerUrl.PLATFORM_PRODUCT_ALL_LIST, params);
    }

    /**
     * This overload always shows the loading dialog.
     */
    public void get_Shop_follow_info(String shopId, String supplierId) {
        get_Shop_follow_info(shopId, supplierId, true);
    }

    /** Answers {follow: {b_status}}, or {} when the shop has never applied. */
    public void get_Shop_follow_info(String shopId, String supplierId, boolean showDialog) {
        showDialog(showDialog);
        Map<String, String> params = new HashMap<>();
        params.put("b_id", shopId);
        params.put("supplier_id", supplierId);
        get(FOLLOW_INFO, ServerUrl.DYNAMIC.BIG_B_shop_follow_info, params);
    }

    /** Answers {category_arr}, or {} when the supplier has none. */
    public void requestAllTag(String supplierId) {
        get(ALL_TAG, ServerUrl.DYNAMIC.GET_ALL_P_LIST_TAG.replace("${su_id}", supplierId), new HashMap<String, String>());
    }

    /**
     * supplierId replaces "${su_id}" in the URL, and String.replace throws on a null supplierId.
     */
    public void getSupplierInfo(String supplierId, boolean showDialog) {
        showDialog(showDialog);
        get(SUPPLIER_INFO, ServerUrl.DYNAMIC.BIG_B_shop_supplier_id.replace("${su_id}", supplierId), new HashMap<String, String>());
    }

    /** type is what was visited, e.g. "supplier". */
    public void saveVisitRecord(String type, String id) {
        // No shop or passport id is posted here, only the type and id of what was visited.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        post(VISIT_RECORD, ServerUrl.DYNAMIC.BIG_B_wfx_follow_record, params);
    }

    public void get_Shop_supplierauth_info(String supplierId) {
        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", supplierId);
        get(SUPPLIER_AUTH_INFO, ServerUrl.DYNAMIC.BIG_B_shop_supplierauth_info, params);
    }

    public void post_Shop_apply_shop(String shopId, String supplierId, String passportId, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("b_id", shopId);
        params.put("supplier_id", supplierId);
        params.put("passport_id", passportId);
        params.put("source", source);
        post(APPLY_SHOP, ServerUrl.DYNAMIC.BIG_B_apply_shop, params);
    }

    /** type "add" puts the product into the team's selection, "del" takes it out. */
    public void getSelectionAddOrDel(String type, String teamId, String supplierId, String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("supplier_id", supplierId);
        // The shop id is read from PreferenceUtil, not passed in, and teamId is formatted into the
        // URL rather than sent as a parameter.
        params.put("shop_id", PreferenceUtil.getInstance().getShopId());
        params.put("product_ids", productId);
        post(SELECTION, String.format(ServerUrl.PRODUCT_SELECTION, teamId), params);
    }

    /**
     * Shows the dialog only when asked and when the inherited context is set; with a null context
     * the request goes out with no dialog.
     */
    private void showDialog(boolean show) {
        if (show && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
    }
}
