/*
 * Asks for the user's followed official accounts, either all of them or only the changes since a
 * time, under OFFICIAL_ACCOUNTS.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The official accounts the user follows.
 */
public class OfficialAccountController extends BaseRequestController {

    public static final int OFFICIAL_ACCOUNTS = 8201;

    public OfficialAccountController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }

    /** All of them, or those changed since updatedAt; answers {official_accounts, updated_at}. */
    public void requestOfficialAccountList(boolean isAll, Long updatedAt) {
        Map<String, String> params = new HashMap<>();
        // isAll goes as "1" or "0". updatedAt is a Long, so String.valueOf turns 1500 into "1500"
        // and a null into the text "null".
        params.put("is_all", isAll ? "1" : "0");
        params.put("updated_at", String.valueOf(updatedAt));
        get(OFFICIAL_ACCOUNTS, ServerUrl.OFFICIAL_ACCOUNT.official_account, params);
    }
}
