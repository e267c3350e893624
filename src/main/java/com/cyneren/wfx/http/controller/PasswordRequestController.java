/*
 * Posts the mobile, its SMS verify code and the new password together in one request tagged
 * RESET_PASSWORD. No separate call in this class checks the code first.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Resetting a forgotten password with the SMS code sent to the account's mobile.
 */
public class PasswordRequestController extends BaseRequestController {

    public static final int RESET_PASSWORD = 1010;

    public PasswordRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public void resetPassword(String mobile, String verifyCode, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("new_password", newPassword);
        post(RESET_PASSWORD, ServerUrl.OTHER.passport_reset_pwd, params);
    }
}
