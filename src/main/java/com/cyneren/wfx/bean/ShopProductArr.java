package com.cyneren.wfx.bean;

import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.bean.product.ProductCategoryBean;

import java.util.List;

/**
 * A product of the user's own shop (b_product), shared like any product entry.
 */
public class ShopProductArr extends Product_Arr {
    public int visit;
    public Product_Arr.OpInfo op_info;
    public List<Product_Arr.SkuArrBean> sku_arr;
    public List<ProductCategoryBean> tag_arr;
}
