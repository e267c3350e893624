/*
 * Holds only a constructor that passes the response to BaseRequestController.
 */
package com.cyneren.wfx.http.controller;

import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

public class InvoiceController extends BaseRequestController {

    public InvoiceController(IDataResponse dataResponse) {
        super(dataResponse);
    }
}
