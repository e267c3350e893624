/*
 * A single line item of a trade, mapped from JSON on top of ProductBase, with coupon_id and
 * coupon_num held only on the client. It picks the display price, builds the coupon entry for the
 * item, and forms the "product_id,item_id" key that TradeArr uses to match coupons to items.
 */
package com.cyneren.wfx.bean.trade;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.bean.ProductBase;
import com.cyneren.wfx.bean.shopcart.PropsArrBean;

import java.util.List;

public class TradeItemArr extends ProductBase {
    public
    @JSONField(deserialize = false, serialize = false)
    String coupon_id;
    public
    @JSONField(deserialize = false, serialize = false)
            int coupon_num;
    public String vendor;
    public String team_name;
    public String trade_id;
    public int grams;
    public String product_id;
    public String adjust_price;
    public String sku_id;
    public String title;
    public String variant_title;
    public String team_id;
    public String name;
    public int requires_shipping;
    public String sku;
    public String img;
    public String sku_code;
    public int bshop_rate;
    public int quantity;
    public String settle_price;
    public String price;
    public String team_owner_bid;
    public String sale_price;
    public String team_split_amount;
    public String refund_status;
    public String tp_sku_id;

    public String supplier_id;
    public int delivery_time_out;
    public List<PropsArrBean> props_arr;
    public int permit_bshop_rate;
    public String tp_product_id;

    public String item_id;

    /**
     * The split_rule argument is not used. sale_price is returned unless it is exactly "0.00", in
     * which case price is returned. Other zero spellings such as "0" still return sale_price.
     */
    public String getPriceBySpliteRule(String split_rule) {
        String rsString = sale_price;
        //如果sale_price 为“0.00 会拿不到正确的价格
        if (!"0.00".equals(sale_price)) {
            rsString = sale_price;
        } else {
            rsString = price;
        }
        return rsString;
    }

    public Item_Arr buildItemArr() {
        // An item without a coupon yields no entry, so callers get null.
        if (TextUtils.isEmpty(coupon_id)) {
            return null;
        }

        Item_Arr item_arr = new Item_Arr();
        item_arr.coupon_id = coupon_id;//可能有相同的item_id保存了不同的coupon 需要分别置上coupon_id和 coupon_num
        item_arr.coupon_num = 1;//可能有相同的item_id保存了不同的coupon 需要分别置上coupon_id和 coupon_num
        item_arr.item_id = item_id;
        return item_arr;
    }

    public static class Item_Arr {
        public String coupon_id;
        public String item_id;
        public int coupon_num;
    }

    /**
     * Joins product id and item id with a comma, e.g. "p9" and "i3" give "p9,i3". A null part
     * appears as the text "null".
     */
    public String getCouponKey() {
        return product_id + "," + item_id;
    }

    /**
     * Takes the text before the first comma of the key, so "p9,i3" gives "p9". A product id that
     * itself contains a comma is cut at that comma.
     */
    public String getProductIdByCouponKey() {
        String key = getCouponKey();
        String[] str = key.split(",");
        return str[0];
    }

}
