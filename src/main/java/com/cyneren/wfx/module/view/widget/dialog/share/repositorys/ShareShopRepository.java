/*
 * Builds share content for a shop. With a MyShopDataBean it uses that shop's URL, picture,
 * description and title; without one it uses the current user's shop details from PreferenceUtil
 * and ServerUrl.SHOP.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.view.share.ShareInfo;

public class ShareShopRepository extends BaseShareModelRepository {
    private MyShopDataBean myShopDataBean;

    public ShareShopRepository(MyShopDataBean myShopDataBean) {
        this.myShopDataBean = myShopDataBean;
    }

    public ShareShopRepository() {
      this(null);
    }

    @Override
    public ShareInfo getShareInfo() {
        // A null bean, which the no-argument constructor gives, means the user's own shop.
        if(myShopDataBean == null){
            //分享自己的店铺应该调用此方法
            return getMyShopShareInfo();
        }
        // A new ShareInfo is built on each call; the shop URL is used as both the link and the
        // short URL.
        ShareInfo shareInfo = new ShareInfo();
        String shopurl = myShopDataBean.vshop.getShopUrl();
        shareInfo.setShare_infourls(shopurl);
        shareInfo.setImgPath(myShopDataBean.vshop.pic_path);
        shareInfo.setMessage(myShopDataBean.vshop.shop_desc);
        shareInfo.setTitle(myShopDataBean.getTitle());
        shareInfo.setIsMAIFOUShare(2);
        shareInfo.setShort_url(shopurl);
        return shareInfo;
    }

    /**
     * Reads logo, description and title from the preferences at call time, so it reflects their
     * latest stored values.
     */
    private ShareInfo getMyShopShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShare_infourls(ServerUrl.SHOP.getShopShareUrl());
        shareInfo.setImgPath(PreferenceUtil.getInstance().getShopLogo());
        shareInfo.setMessage(PreferenceUtil.getInstance().getShopDesc());
        shareInfo.setTitle(PreferenceUtil.getInstance().getShopTitle());
        shareInfo.setIsMAIFOUShare(2);
        shareInfo.setShort_url(ServerUrl.SHOP.getShopShareUrl());
        return shareInfo;
    }
}
