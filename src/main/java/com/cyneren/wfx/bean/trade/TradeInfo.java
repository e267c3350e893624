/*
 * Holds a single total_price value, kept as a string.
 */
package com.cyneren.wfx.bean.trade;

public class TradeInfo {
    public String total_price;
}
