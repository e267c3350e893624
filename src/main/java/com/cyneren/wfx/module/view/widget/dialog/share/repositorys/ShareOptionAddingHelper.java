/*
 * Builds the list of share options for a UI type and leaves out WeChat, QQ or Weibo entries that
 * the stored preferences hide. The add method does this filtering and returns the helper so calls
 * can be chained. getListByUiType fills the list once for a type code and then freezes it.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享选项的配置管理
 */

public class ShareOptionAddingHelper {
    private List<ShareOptionBean> list;


    /**
     * Set after the first getListByUiType call; from then on every call returns the same list,
     * whatever uitype is passed.
     */
    private boolean isSetup;

    /**
     * WeChat-family, QQ-family and Weibo options are dropped when their preference hides them;
     * every other type is appended as given. The list is created lazily, so getList returns null
     * until add has run.
     */
    public ShareOptionAddingHelper add(ShareOptionBean optionBean) {
        if (list == null) list = new ArrayList<>();
        switch (optionBean.type) {
            case SHARE_WECHAT:
            case SHARE_WECHAT_MOMENTS:
            case SHARE_NINE_TO_MOMENT:
            case SHARE_NINE_TOFRIEND:
                if (!isShowWeChat()) return this;
                break;
            case SHARE_QQ:
            case SHARE_QQ_ZONE:
                if (!isShowQQ()) return this;
                break;
            case SHARE_WEIBO:
                if (!isShowWeiBo()) return this;
                break;
        }
        list.add(optionBean);
        return this;
    }

    public List<ShareOptionBean> getList() {
        return list;
    }

    /**
     * Chooses options by code. 3 gives the shop set, 1 the post set, 4 the defaults plus a product
     * QR, 5 the defaults plus a text-image option, 6 WeChat, QQ and copy link, and any other code
     * the defaults. For example, code 4 with WeChat hidden gives QQ, copy link and product QR.
     */
    public List<ShareOptionBean> getListByUiType(int uitype) {
        if(isSetup){
            return list;
        }
        switch (uitype){
            case 3:
                //微信好友和朋友圈和qq好友复制链接  类似位置要换一下
                addShopType();
                break;
            case 1:
                //分享动态的
                if(isShowWeChat()){
                    add(ShareOptionBean.newInstance().share_item("微信好友").share_option("res://com.cyneren.wfx/2131231887").type(SharePlatform.SHARE_WECHAT))
                            .add(ShareOptionBean.newInstance().share_item("朋友圈").share_option("res://com.cyneren.wfx/2131231888").type(SharePlatform.SHARE_WECHAT_MOMENTS));
                }
                // Save text and images is added regardless of the WeChat setting, so ui type 1
                // always offers at least this one option.
                add(ShareOptionBean.newInstance().share_item("保存图文").share_option("res://com.cyneren.wfx/2131231880").type(SharePlatform.SAVE_PIC_WORDS));
                break;
            case 4:
                addDefault();
                add(ShareOptionBean.newInstance().share_item("商品二维码").share_option("res://com.cyneren.wfx/2131231883").type(SharePlatform.SHARE_PRODUCT_QR));
                break;
            case 5:
                addDefault();
                // The text-image option is sent to friends instead of moments only when
                // ENTERPRISE_TYPE_VAR is enterprise.
                SharePlatform nineToMoment = SharePlatform.SHARE_NINE_TO_MOMENT;
                //企业版改为九图分享给好友
                if(ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise){
                    nineToMoment =SharePlatform.SHARE_NINE_TOFRIEND;
                }
                add(ShareOptionBean.newInstance().share_item("图文分享").share_option("res://com.cyneren.wfx/2131231880").type(nineToMoment));
                break;
            case 6:
                add(ShareOptionBean.newInstance().share_item("微信好友").share_option("res://com.cyneren.wfx/2131231887").type(SharePlatform.SHARE_WECHAT));
                add(ShareOptionBean.newInstance().share_item("QQ好友").share_option("res://com.cyneren.wfx/2131231882").type(SharePlatform.SHARE_QQ));
                add(ShareOptionBean.newInstance().share_item("复制链接").share_option("res://com.cyneren.wfx/2131231879").type(SharePlatform.SHARE_COPY));
                break;
            default:
                addDefault();
                break;

        }
        isSetup = true;
        return list;
    }

    private void addShopType() {
        add(ShareOptionBean.newInstance().share_item("微信好友").share_option("res://com.cyneren.wfx/2131231887").type(SharePlatform.SHARE_WECHAT))
                .add(ShareOptionBean.newInstance().share_item("朋友圈").share_option("res://com.cyneren.wfx/2131231888").type(SharePlatform.SHARE_WECHAT_MOMENTS));
        add(ShareOptionBean.newInstance().share_item("QQ好友").share_option("res://com.cyneren.wfx/2131231882").type(SharePlatform.SHARE_QQ));
        add(ShareOptionBean.newInstance().share_item("复制链接").share_option("res://com.cyneren.wfx/2131231879").type(SharePlatform.SHARE_COPY));
        // Both nine-image types fall under the WeChat filter in add, so this option disappears
        // when WeChat is hidden. It targets friends when ENTERPRISE_TYPE_VAR is enterprise or
        // mengmeng.
        SharePlatform nineToMoment = SharePlatform.SHARE_NINE_TO_MOMENT;
        //企业版和mengmeng改为九图分享给好友
        if(ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise|| ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.mengmeng){
            nineToMoment =SharePlatform.SHARE_NINE_TOFRIEND;
        }
        add(ShareOptionBean.newInstance().share_item("图文分享").share_option("res://com.cyneren.wfx/2131231880").type(nineToMoment));
        add(ShareOptionBean.newInstance().share_item("商品二维码").share_option("res://com.cyneren.wfx/2131231883").type(SharePlatform.SHARE_PRODUCT_QR));
    }

    private void addDefault() {
        add(ShareOptionBean.newInstance().share_item("微信好友").share_option("res://com.cyneren.wfx/2131231887").type(SharePlatform.SHARE_WECHAT))
                .add(ShareOptionBean.newInstance().share_item("朋友圈").share_option("res://com.cyneren.wfx/2131231888").type(SharePlatform.SHARE_WECHAT_MOMENTS));
        add(ShareOptionBean.newInstance().share_item("QQ好友").share_option("res://com.cyneren.wfx/2131231882").type(SharePlatform.SHARE_QQ));
        add(ShareOptionBean.newInstance().share_item("复制链接").share_option("res://com.cyneren.wfx/2131231879").type(SharePlatform.SHARE_COPY));
    }

    private boolean isShowWeChat() {
        // A stored value of 0 shows the platform; any other value hides it.
        return PreferenceUtil.getInstance().getWechatShareHide() == 0;
    }

    private boolean isShowQQ() {
        return PreferenceUtil.getInstance().getQQShareHide() == 0;
    }

    private boolean isShowWeiBo() {
        return PreferenceUtil.getInstance().getWeiboShareHide() == 0;
    }

}
