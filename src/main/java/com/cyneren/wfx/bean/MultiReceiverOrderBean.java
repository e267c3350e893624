/*
 * Turns one receiver's product, chosen sku and trade settings into a Trade with a single item.
 * buildTrade reads productBean, selectedSku and tradeArr directly, so all three must be set first
 * or it throws NullPointerException; couponListid may stay null. selectedSkus, selectedItems and
 * skuContent are not used by buildTrade.
 */
package com.cyneren.wfx.bean;

import com.cyneren.wfx.bean.order.CategoryItem;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.trade.HttpSkuBean;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.batchCreateTrade.Trade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One receiver of a multi-receiver order: the product, the chosen sku and the receiver's trade.
 */
public class MultiReceiverOrderBean {
    public ProductBean productBean;
    public TradeArr tradeArr;
    public SkuBean selectedSku;
    public List<SkuBean> selectedSkus;
    /**
     * Starts as an empty list rather than null.
     */
    public List<CategoryItem> selectedItems = new ArrayList<>();
    public String skuContent;
    public String couponListid;

    public Trade buildTrade() {
        HttpSkuBean item = new HttpSkuBean();
        item.product_id = productBean.product_id;
        item.supplier_id = productBean.supplier_id;
        // team_id stays null when the product has no team info.
        item.team_id = productBean.team_info == null ? null : productBean.team_info.id;
        item.setSku_id(selectedSku.getSku_id());
        // The quantity comes from the sku's quantityBuy field as it stands when this runs.
        item.setQuantity(selectedSku.quantityBuy);
        item.setPrice(selectedSku.getVip_priceBySpliteRule());

        Trade trade = new Trade();
        trade.supplier_id = productBean.supplier_id;
        trade.address = tradeArr.address;
        trade.note = tradeArr.note;
        trade.shipping = tradeArr.orderShipWay;
        trade.coupon_id = couponListid;
        trade.is_used_prestore = tradeArr.is_used_prestore;
        trade.prestore_id = tradeArr.preStoreId;
        // singletonList gives an immutable list with exactly one entry, so adding items to it
        // later throws UnsupportedOperationException.
        trade.trade_item_arr = Collections.singletonList(item);
        return trade;
    }
}
