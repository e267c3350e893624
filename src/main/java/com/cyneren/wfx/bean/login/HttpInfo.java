/*
 * Holds the startup or login response and writes it to PreferenceUtil. save opens an editor,
 * stages values group by group, and commits once at the end. Which groups get written depends on
 * which nested objects are non-null: user id from yzh_info, the whole response from ent_homepage,
 * ads, enterprise settings from ent_info, and account and shop data only when both passport and
 * shop_wfx exist. Private string fields are reached through getters, some setters return this for
 * chaining.
 */
package com.cyneren.wfx.bean.login;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.bean.EntInfo;
import com.cyneren.wfx.bean.YZH;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.CommonUtils;

public class HttpInfo {

    /**
     * A null argument writes nothing and returns before any editor is opened.
     */
    static public void save(HttpInfo obj) {
        if (obj == null) {
            return;
        }
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // Every setter call below runs between this call and commitAndClearEditor; an early return
        // placed between them would skip the commit.
        preferenceUtil.withEditor(null);

        if (obj.yzh_info != null) {
            PreferenceUtil.getInstance().setUserId(obj.yzh_info.user_id);
        }

        if (obj.ent_homepage != null) {
            // The whole response is stored as JSON, including private fields that have getters,
            // but only when ent_homepage is present.
            preferenceUtil.setInitInfoStr(JSON.toJSONString(obj));
            if (obj.ent_info != null) {
                preferenceUtil.setSupplierTitle(obj.ent_info.supplier_title);
            }
        }

        if (obj.start_ads != null) {
            preferenceUtil.setStartAds(JSON.toJSONString(obj.start_ads));
        }

        // Supplier settings; split_rule and qiyu_open are written as they are, while msg_tags and
        // the qiyu title are guarded against null.
        if (obj.ent_info != null) {

            if (obj.passport != null) {
                // The protected flag is stored only when both ent_info and passport are present.
                preferenceUtil.setUserProtected(obj.passport.is_protected);
            }
            preferenceUtil.setSupplierId(obj.ent_info.supplier_id);
            preferenceUtil.setEnt_Info(JSON.toJSONString(obj.ent_info));
            if (obj.ent_info.msg_tags != null) {
                preferenceUtil.setMsgTags(JSON.toJSONString(obj.ent_info.msg_tags));
            }
            preferenceUtil.setPassportSpliteRule(obj.ent_info.split_rule);
            preferenceUtil.setQiyu_open(obj.ent_info.qiyu_open);
            if (obj.ent_info.qiyu_info != null) {
                preferenceUtil.setQiyuTitle(obj.ent_info.qiyu_info.session_title);
            }
        }
        // If either passport or shop_wfx is missing, none of the account or shop setters in this
        // block runs.
        if (obj.passport != null && obj.shop_wfx != null) {
            preferenceUtil.setPassportInfo(JSON.toJSONString(obj.passport));
            preferenceUtil.setShopId(obj.shop_wfx.shop_id);
            preferenceUtil.setPassportId(obj.passport.getPassport_id());
            // is_seed of 1 gives true; any other value gives false.
            preferenceUtil.setIsSeed(obj.passport.is_seed == 1);
            // Stored as its string form through concatenation with "".
            preferenceUtil.setAuth(obj.shop_wfx.authenticated + "");
            preferenceUtil.setIMToken(obj.getIm_token());
            preferenceUtil.setStartUrl(obj.getStart_url());

            preferenceUtil.setShopUrlRule(obj.shop_wfx.shop_url_rule);
            preferenceUtil.setProductUrlRule(obj.shop_wfx.product_url_rule);
            preferenceUtil.setShopLogo(obj.shop_wfx.shop_logo);

            preferenceUtil.setShopDesc(obj.shop_wfx.desc);
            preferenceUtil.setShopTitle(obj.shop_wfx.shop_title);
            preferenceUtil.setShopBanner(obj.shop_wfx.shop_banner);
            preferenceUtil.setUserTagArr(obj.shop_wfx.tag_arr);
            CommonUtils.saveShopInfoBean(obj.shop_wfx.info);
            preferenceUtil.setBind(obj.passport.has_bind);
            preferenceUtil.setCustomerServiceInfo(obj.getCustomer_service_info());
            preferenceUtil.setIsNewMenu(obj.getIs_new_menu());
            preferenceUtil.setIsNewWxPay(obj.getIs_new_wx_pay());
        }

        // Writes the staged values; save has no other exit after the editor is opened.
        preferenceUtil.commitAndClearEditor();

    }

    private String is_new_wx_pay;
    private String is_new_menu;

    public String getIs_new_wx_pay() {
        return is_new_wx_pay;
    }

    public void setIs_new_wx_pay(String is_new_wx_pay) {
        this.is_new_wx_pay = is_new_wx_pay;
    }

    private String customer_service_info;

    public String getIs_new_menu() {
        return is_new_menu;
    }

    public void setIs_new_menu(String is_new_menu) {
        this.is_new_menu = is_new_menu;
    }

    public String getCustomer_service_info() {
        return customer_service_info;
    }

    public void setCustomer_service_info(String customer_service_info) {
        this.customer_service_info = customer_service_info;
    }

    public HttpInfoShop_WFX getShop_wfx() {
        return shop_wfx;
    }

    public HttpInfo setShop_wfx(HttpInfoShop_WFX shop_wfx) {
        this.shop_wfx = shop_wfx;
        return this;
    }

    public AdvertisementBean start_ads;
    public Passport passport;

    public YZH yzh_info;

    public HttpInfoShop_WFX shop_wfx;

    public EntInfo ent_info;
    public EntHome ent_homepage;

    private String im_token;

    public String getIm_token() {
        return im_token;
    }

    public HttpInfo setIm_token(String im_token) {
        this.im_token = im_token;
        return this;
    }

    public String getStart_url() {
        return start_url;
    }

    public HttpInfo setStart_url(String start_url) {
        this.start_url = start_url;
        return this;
    }

    private String start_url;

    public HttpInfo() {

    }

    public Passport getPassport() {
        return passport;
    }

    public HttpInfo setPassport(Passport passport) {
        this.passport = passport;
        return this;
    }

}
