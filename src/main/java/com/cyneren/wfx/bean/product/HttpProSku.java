/*
 * An sku_id with its c_price string; only c_price has a getter.
 */
package com.cyneren.wfx.bean.product;

public class HttpProSku {
    public String sku_id;
    public String c_price;

    public String getC_price() {
        return c_price;
    }
}
