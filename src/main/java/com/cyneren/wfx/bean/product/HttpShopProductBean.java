/*
 * Wraps one ShopProductArr in the b_product field.
 */
package com.cyneren.wfx.bean.product;

import com.cyneren.wfx.bean.ShopProductArr;

public class HttpShopProductBean {
    public ShopProductArr b_product;
}
