/*
 * Shop details held as public fields: an id, an authentication int, URL rules for the shop and for
 * products, a logo, a description, a title, a banner, a tag list and a ShopInfoBean.
 */
package com.cyneren.wfx.bean.login;

import com.cyneren.wfx.module.shop.setting.ShopInfoBean;

import java.util.ArrayList;

public class HttpInfoShop_WFX {
    public String shop_id;
    public int authenticated;
    public String shop_url_rule;
    public String product_url_rule;
    public String shop_logo;
    public String desc;
    public String shop_title;
    public String shop_banner;
    public ArrayList<String> tag_arr;
    public ShopInfoBean info;
}
