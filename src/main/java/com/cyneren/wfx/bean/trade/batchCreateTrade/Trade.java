/*
 * The body for one receiver's trade in a batch order: supplier, note, coupon, address, shipping
 * choice, the HttpSkuBean items, plus int flags and an id for prestore and voucher use.
 */
package com.cyneren.wfx.bean.trade.batchCreateTrade;

import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWay;
import com.cyneren.wfx.bean.trade.HttpSkuBean;

import java.util.List;

/**
 * One receiver's trade in a batch order.
 */
public class Trade {
    public String supplier_id;
    public String note;
    public String coupon_id;
    public Address_arrEntity address;
    public OrderShipWay shipping;
    public List<HttpSkuBean> trade_item_arr;
    public int is_used_prestore;
    public String prestore_id;
    public int is_used_voucher;
}
