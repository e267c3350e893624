/*
 * Holds one public list, supplier_arr, of Supplier_Arr entries.
 */
package com.cyneren.wfx.bean.shop;

import java.util.List;

public class ShopSearchGoodsResult {
    public List<Supplier_Arr> supplier_arr;
}
