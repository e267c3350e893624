package com.cyneren.wfx.bean.dynamic;

import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;

import java.io.Serializable;
import java.util.List;

/**
 * A product list entry; the fields it shares with the shop list entry come from there.
 */
public class Product_Arr extends com.cyneren.wfx.bean.shop.Product_Arr {
    public String bproduct_id;
    public String team_id;
    public int has_auth;
    public int has_delivery_time;
    public int is_selected;
    public ProductBean product;

    public static class OpInfo implements Serializable {
        public String alert;
        public String icon;
        public List<String> op;
    }

    public static class SkuArrBean implements Serializable {
        public SkuBean sku;

        public SkuBean getSku() {
            return sku;
        }
    }
}
