/*
 * Wraps a list of OrderShipWay options in results.
 */
package com.cyneren.wfx.bean.orderShipWay;

import java.util.List;

public class OrderShipWayResult {
    public List<OrderShipWay> results;
}
