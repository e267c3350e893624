/*
 * Adds a single bulk_price string to ProductBase, kept as text, with a getter and a setter.
 */
package com.cyneren.wfx.bean.shopcart;

import com.cyneren.wfx.bean.ProductBase;

public class PriceBean extends ProductBase {
    public String bulk_price;

    public String getBulk_price() {
        return bulk_price;
    }

    public void setBulk_price(String bulk_price) {
        this.bulk_price = bulk_price;
    }
}
