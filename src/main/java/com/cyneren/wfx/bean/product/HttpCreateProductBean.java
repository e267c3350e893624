/*
 * Collects the ids and content for creating a product: shop, passport, supplier, team, product and
 * temporary product ids, a description and a list of HttpProSku items. Most fields are only set
 * here; supplier_id and tmp_product_id are the only ones that also have getters.
 */
package com.cyneren.wfx.bean.product;

import java.util.List;

public class HttpCreateProductBean {
    public String shop_id;
    public String passport_id;
    public String supplier_id;
    public String team_id;
    public String product_id;
    public String tmp_product_id;
    public String desc;
    public List<HttpProSku> sku_arr;

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setPassport_id(String passport_id) {
        this.passport_id = passport_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTmp_product_id() {
        return tmp_product_id;
    }

    public void setTmp_product_id(String tmp_product_id) {
        this.tmp_product_id = tmp_product_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Keeps the caller's list itself, so changes made to it after this call show in the bean.
     */
    public void setSku_arr(List<HttpProSku> sku_arr) {
        this.sku_arr = sku_arr;
    }
}
