package com.cyneren.wfx.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.module.shop.setting.ShopInfoBean;

import java.util.List;

/** Shop-setting data kept between runs: the default cover list and the shop's decoration info. */
public class CommonUtils {
    private static final String PREFS = "shop_setting";
    private static final String KEY_COVERS = "list_covers";
    private static final String KEY_SHOP_INFO = "shop_info";

    /** The cover list saved last, or null when none was saved. */
    public static List<String> getListCovers() {
        String json = prefs().getString(KEY_COVERS, "");
        return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
    }

    public static void saveListCovers(List<String> covers) {
        prefs().edit().putString(KEY_COVERS, covers == null ? "" : JSON.toJSONString(covers)).apply();
    }

    public static void saveShopInfoBean(ShopInfoBean info) {
        prefs().edit().putString(KEY_SHOP_INFO, info == null ? "" : JSON.toJSONString(info)).apply();
    }

    /** The own shop's decoration info saved last (at login or after a change), or an empty one. */
    public static ShopInfoBean getShopInfoBean() {
        String json = prefs().getString(KEY_SHOP_INFO, "");
        return TextUtils.isEmpty(json) ? new ShopInfoBean() : JSON.parseObject(json, ShopInfoBean.class);
    }

    private static SharedPreferences prefs() {
        return ShopexApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
