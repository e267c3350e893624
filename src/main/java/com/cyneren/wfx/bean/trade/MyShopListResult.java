/*
 * Holds supplier_arr, typed here as a list of MyShopDataBean rather than Supplier_Arr.
 */
package com.cyneren.wfx.bean.trade;

import com.cyneren.wfx.bean.MyShopDataBean;

import java.util.List;

public class MyShopListResult {
    public List<MyShopDataBean> supplier_arr;
}
