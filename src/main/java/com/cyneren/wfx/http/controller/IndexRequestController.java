/*
 * Runs the global search as a GET under GLOBAL_SEARCH.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The global search over suppliers, teams and products.
 */
public class IndexRequestController extends BaseRequestController {

    public static final int GLOBAL_SEARCH = 5010;

    public IndexRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /** Answers {supplier: {su_arr}, team: {team_arr}, supplier_product: {sp_arr}}. */
    public void requestNetData_global_search(Map<String, Object> params) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values become strings through String.valueOf, so page 2 becomes "2"; a null value
            // stays null rather than becoming "null".
            strings.put(param.getKey(), param.getValue() == null ? null : String.valueOf(param.getValue()));
        }
        get(GLOBAL_SEARCH, ServerUrl.FINDMAIN.GLOBAL_SEARCH, strings);
    }
}
