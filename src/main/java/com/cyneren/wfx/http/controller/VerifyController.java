package com.cyneren.wfx.http.controller;

import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

public class VerifyController extends BaseRequestController {

    public VerifyController(IDataResponse dataResponse) {
        super(dataResponse);
    }
}
