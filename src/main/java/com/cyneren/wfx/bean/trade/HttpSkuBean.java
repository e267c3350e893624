/*
 * One sku line holds the sku, product, supplier and team ids, a long quantity and a price kept as
 * a string.
 */
package com.cyneren.wfx.bean.trade;

public class HttpSkuBean {
    public String sku_id;
    public long quantity;
    public String price;
    public String product_id;
    public String supplier_id;
    public String team_id;

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    /**
     * The price has a setter but no getter, so it is read through the public field.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
