/*
 * Holds category_arr, a list of ProductAllTag entries.
 */
package com.cyneren.wfx.bean.product;

import com.cyneren.wfx.bean.ProductAllTag;

import java.util.List;

public class ProductTagArr {
    public List<ProductAllTag> category_arr;
}
