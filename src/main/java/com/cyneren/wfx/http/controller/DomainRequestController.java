/*
 * Holds only a constructor that passes the response and context to BaseRequestController.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

public class DomainRequestController extends BaseRequestController {

    public DomainRequestController(IDataResponse dataResponse, Context context) {
        super(dataResponse, context);
    }
}
