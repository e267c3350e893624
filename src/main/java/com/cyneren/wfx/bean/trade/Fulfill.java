/*
 * Shipment details: tracking company and number, a long update time, an is_no_express int and
 * lastExpress, a list of items that each hold a context string.
 */
package com.cyneren.wfx.bean.trade;

import java.util.List;

public class Fulfill {
    public String tracking_company;
    public String tracking_number;
    public long updated_at;
    public int is_no_express;
    public LastExpress lastExpress;

    public static class LastExpress {
        public List<ExpressItem> lastResult;
    }

    public static class ExpressItem {
        public String context;
    }
}
