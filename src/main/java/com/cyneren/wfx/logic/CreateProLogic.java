package com.cyneren.wfx.logic;

import com.cyneren.wfx.bean.product.HttpProSku;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.comm.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The retail price a reseller may set on a forwarded product: not below the SKU's settlement
 * price, with no upper limit.
 */
public class CreateProLogic {

    /** {lower, upper}; an upper bound below 0 means none. */
    public static double[] getPriceRange(SkuBean skuBean) {
        return new double[]{Utils.str2Double(skuBean.getVip_priceBySpliteRule()), -1};
    }

    public static String getPriceRangeStr(SkuBean skuBean) {
        double[] range = getPriceRange(skuBean);
        String lower = Utils.getPriceValue(String.valueOf(range[0]));
        return range[1] < 0 ? "可售价: " + lower + "起" : "可售价: " + lower + "-" + Utils.getPriceValue(String.valueOf(range[1]));
    }

    /** Each SKU with the retail price the reseller set. */
    public static List<HttpProSku> parseSku2HttpBean(List<SkuBean> skus) {
        List<HttpProSku> result = new ArrayList<>();
        if (skus == null) {
            return result;
        }
        for (SkuBean sku : skus) {
            HttpProSku httpSku = new HttpProSku();
            httpSku.sku_id = sku.getSku_id();
            httpSku.c_price = Utils.formatPrice(sku.getRetail_price());
            result.add(httpSku);
        }
        return result;
    }
}
