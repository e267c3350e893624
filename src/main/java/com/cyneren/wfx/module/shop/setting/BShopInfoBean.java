/*
 * Fields of a shop: ids, title, description, images and URL rules, with its display settings in
 * shop_info, which the getter returns.
 */
package com.cyneren.wfx.module.shop.setting;

public class BShopInfoBean {
    public String b_id;
    public String supplier_id;
    public String passport_id;
    public String title;
    public String desc;
    public String pic_path;
    public String shop_banner;
    public String shop_url_rule;
    public String product_url_rule;
    public ShopInfoBean shop_info;

    public ShopInfoBean getShop_info() {
        return shop_info;
    }
}
