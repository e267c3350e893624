/*
 * Posts the close of a start-up advertisement with its ad_id under the request code
 * CLOSE_ADVERTISEMENT.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server that the user closed a start-up advertisement.
 */
public class AdsRequestController extends BaseRequestController {

    /**
     * Request code passed to post with the close request.
     */
    public static final int CLOSE_ADVERTISEMENT = 8101;

    private static final String CLOSE_ADVERTISEMENT_URL = "/api/manager/advertisement/close";

    public AdsRequestController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    public void closeAdvertisement(String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", adId);
        post(CLOSE_ADVERTISEMENT, CLOSE_ADVERTISEMENT_URL, params);
    }
}
