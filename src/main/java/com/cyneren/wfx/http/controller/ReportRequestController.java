/*
 * Copies the four fields of a ReportBean into a post tagged REPORT: the report type, the id and
 * type of the reported thing, and the feedback text.
 */
package com.cyneren.wfx.http.controller;

import com.cyneren.wfx.bean.chat.ReportBean;
import com.cyneren.wfx.http.ServerUrl;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a user, group or post.
 */
public class ReportRequestController extends BaseRequestController {

    public static final int REPORT = 8001;

    public ReportRequestController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /**
     * A null report throws when its fields are read; null fields are sent as null parameters.
     */
    public void report(ReportBean report) {
        Map<String, String> params = new HashMap<>();
        params.put("type", report.type);
        params.put("rel_id", report.rel_id);
        params.put("rel_type", report.rel_type);
        params.put("feedback", report.feedback);
        post(REPORT, ServerUrl.REPORT.REPORT, params);
    }
}
