/*
 * A product that extends ProductBase with ids, a title, an image, a URL, a description, published
 * and quantity strings, two int availability values, team info, and lists of photos, skus, coupons
 * and pre-store accounts. Getters cover the ids, the text fields, the photos and the skus. img,
 * the two ints, team_info, coupon_arr and prestore_accts are read as public fields.
 */
package com.cyneren.wfx.bean.product;

import com.cyneren.wfx.bean.ProductBase;
import com.cyneren.wfx.bean.TeamInfo.Team;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.trade.PreStoreAccount;

import java.util.List;

public class ProductBean extends ProductBase {
    public String product_id;
    public String supplier_id;
    public String title;
    public String img;
    public String url;
    public String yl_desc;
    public String published;
    public String quantity;
    public int encourage_avilable;
    public int voucher_avilable;
    public Team team_info;
    public List<PhotoBean> photo_arr;
    public List<SkuBean> sku_arr;
    public List<MyCoupon.CouponList> coupon_arr;
    public List<PreStoreAccount> prestore_accts;

    public String getProduct_id() {
        return product_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getYl_desc() {
        return yl_desc;
    }

    public String getPublished() {
        return published;
    }

    public String getQuantity() {
        return quantity;
    }

    public List<PhotoBean> getPhoto_arr() {
        return photo_arr;
    }

    public List<SkuBean> getSku_arr() {
        return sku_arr;
    }
}
