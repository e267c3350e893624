/*
 * Fetches the discovery page's goods categories as a GET with no parameters.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;

/**
 * The discovery page's goods categories.
 */
public class DiscoveryRequestController extends BaseRequestController {

    /**
     * Request code passed to get with the category call.
     */
    public static final int PRODUCT_CATEGORY = 5020;

    public DiscoveryRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** Answers {goodscat_list: [{title, pic, action: {action_type, action_param}}]}. */
    public void requestProductCategory() {
        get(PRODUCT_CATEGORY, ServerUrl.FINDMAIN.PRODUCT_CATEGORY, new HashMap<String, String>());
    }
}
