/*
 * A shipping option: a value, a shipping price string and an int is_default.
 */
package com.cyneren.wfx.bean.orderShipWay;

public class OrderShipWay {
    public String value;
    public String shipping_price;
    public int is_default;
}
