/*
 * Wraps a list of Postage entries, each keyed by a trade_id.
 */
package com.cyneren.wfx.bean.orderShipWay;

import java.util.List;

public class PostageResult {
    public List<Postage> postage;
}
