/*
 * Holds price and sale flags shared by product beans, with one switch: getVip_priceBySpliteRule
 * returns the retail price instead of the agent price when the stored passport split rule is "sq".
 */
package com.cyneren.wfx.bean;

import android.text.TextUtils;

import com.shopex.comm.PreferenceUtil;

import java.io.Serializable;

public class ProductBase implements Serializable {
    /**
     * 底下的定义都在 ProductList中，单独提出来用
     */
    private static final long serialVersionUID = -2872235515141319318L;
    public String ori_price;
    private String vip_price;//代理价
    public String retail_price;//零售价
    public int has_coupon;
    public int has_sale;

    public boolean isSaleNotStarted() {
        // An empty, zero, negative or NaN ori_price counts as not started, so "0.00" gives true
        // and "9.9" false; a non-numeric string makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(ori_price) || !(Double.parseDouble(ori_price) > 0)) {
            return true;
        } else {
            return false;
        }
    }


    public String getVip_priceBySpliteRule() {

        if("sq".equals(PreferenceUtil.getInstance().getPassportSpliteRule())){
            return retail_price;
        }else{
            return  vip_price;
        }
    }



    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getRetail_price() {
        return retail_price;
    }
}
