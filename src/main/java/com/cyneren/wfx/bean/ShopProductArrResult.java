/*
 * Holds a product count and the list of shop products.
 */
package com.cyneren.wfx.bean;

import java.util.List;

public class ShopProductArrResult {
    public int count;
    public List<ShopProductArr> b_product_arr;
}
