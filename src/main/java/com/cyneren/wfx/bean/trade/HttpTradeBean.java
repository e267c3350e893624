/*
 * Carries the identifying fields of a trade (source, passport, shop customer, supplier and trade
 * type) together with its list of HttpSkuBean items, each exposed both as a public field and,
 * except supplier_id, through a getter/setter pair.
 */
package com.cyneren.wfx.bean.trade;

import com.cyneren.wfx.bean.BaseData;

import java.util.List;

public class HttpTradeBean extends BaseData {
    public String source;
    public String passport_id;
    public String shop_customer_id;
    /**
     * The only field without accessors; code must read or write it directly.
     */
    public String supplier_id;
    public String trade_type;
    /**
     * Line items of the trade; nothing here checks for null or empty.
     */
    public List<HttpSkuBean> trade_item_arr;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPassport_id() {
        return passport_id;
    }

    public void setPassport_id(String passport_id) {
        this.passport_id = passport_id;
    }

    public String getShop_customer_id() {
        return shop_customer_id;
    }

    public void setShop_customer_id(String shop_customer_id) {
        this.shop_customer_id = shop_customer_id;
    }

    public List<HttpSkuBean> getTrade_item_arr() {
        return trade_item_arr;
    }

    public void setTrade_item_arr(List<HttpSkuBean> trade_item_arr) {
        this.trade_item_arr = trade_item_arr;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
