package com.cyneren.wfx.bean.shop;

/**
 * A goods source: a supplier or a team of one ("type"), named by title.
 */
public class GoodsSourceArray extends Supplier_Arr {
    public String title;
}
