/*
 * An int count together with trade_arr, a list of TradeArr entries.
 */
package com.cyneren.wfx.bean.trade;

import java.util.List;

public class TradeListResult {
    public int count;
    public List<TradeArr> trade_arr;
}
