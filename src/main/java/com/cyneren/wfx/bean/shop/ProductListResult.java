/*
 * A page of Product_Arr items together with an int has_next value.
 */
package com.cyneren.wfx.bean.shop;

import com.cyneren.wfx.bean.dynamic.Product_Arr;

import java.util.List;

public class ProductListResult {
    public int has_next;
    public List<Product_Arr> product_arr;
}
