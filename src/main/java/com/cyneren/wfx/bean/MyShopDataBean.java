/*
 * Represents one shop row with a type, title, avatar and message, backed by optional Vshop and
 * Supplier details. getTitle and getAvatar fall back to the vshop's shop_title and pic_path when
 * their own value is empty. Vshop.GetMyOwnShop builds the user's own shop from PreferenceUtil,
 * which must already be initialised, and getShopUrl picks a share url depending on whether a url
 * rule is present. The outer and nested classes are all Serializable.
 */
package com.cyneren.wfx.bean;

import android.text.TextUtils;

import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.shop.setting.ShopInfoBean;
import com.shopex.comm.PreferenceUtil;

import java.io.Serializable;

/**
 * A row of "my shops": the user's own shop or a shop opened for a supplier (vshop). Type 2 is a
 * supplier whose shop can still be opened.
 */
public class MyShopDataBean implements Serializable {
    public int type;
    public String title;
    public String avatar;
    public String message;
    public Vshop vshop;
    public Supplier supplier;

    public int getType() {
        return type;
    }

    /**
     * A null or empty title with a vshop present returns the vshop title, which may itself be
     * null; without a vshop, the empty title is returned as it is.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title) && vshop != null) {
            return vshop.shop_title;
        }
        return title;
    }

    /**
     * Same fallback as getTitle, using the vshop's pic_path.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(avatar) && vshop != null) {
            return vshop.pic_path;
        }
        return avatar;
    }

    public String getMessage() {
        return message;
    }

    public static class Vshop implements Serializable {
        public String v_shop_id;
        public String b_id;
        public String passport_id;
        public String shop_title;
        public String shop_desc;
        public String pic_path;
        public String shop_banner;
        public String shop_url_rule;
        /**
         * 0 for a vshop, 1 for the user's own shop.
         */
        public int shopType;
        /**
         * Here only GetMyOwnShop fills it, from CommonUtils.getShopInfoBean.
         */
        public ShopInfoBean info;

        /**
         * Reads each value from PreferenceUtil at call time, so later preference changes do not
         * reach a Vshop that was already built. Both v_shop_id and b_id receive the shop id.
         */
        public static Vshop GetMyOwnShop() {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
            Vshop vshop = new Vshop();
            vshop.v_shop_id = preferenceUtil.getShopId();
            vshop.b_id = preferenceUtil.getShopId();
            vshop.passport_id = preferenceUtil.getPassport_id();
            vshop.shop_title = preferenceUtil.getShopTitle();
            vshop.shop_desc = preferenceUtil.getShopDesc();
            vshop.pic_path = preferenceUtil.getShopLogo();
            vshop.shop_banner = preferenceUtil.getShopBanner();
            vshop.shop_url_rule = preferenceUtil.getShopUrlRule();
            vshop.shopType = 1;
            vshop.info = CommonUtils.getShopInfoBean();
            return vshop;
        }

        /**
         * A null or empty rule uses the default share url; otherwise the rule is passed in to
         * build the url.
         */
        public String getShopUrl() {
            if (TextUtils.isEmpty(shop_url_rule)) {
                return ServerUrl.SHOP.getShopShareUrl();
            }
            return ServerUrl.SHOP.getShopShareUrl(shop_url_rule);
        }
    }

    public static class Supplier implements Serializable {
        public String supplier_id;
    }
}
