package com.cyneren.wfx.http.controller;

import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

public class VersionRequestController extends BaseRequestController {

    public VersionRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }
}
