/*
 * Turns a Product_Arr into share content. The product URL from ServerUrl.SHOP is used as both the
 * link and the short URL, and the images come from ShareHelper.getUrls. Without a product it falls
 * back to the ShareInfo given to the constructor.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.view.share.ShareHelper;
import com.cyneren.wfx.module.view.share.ShareInfo;

import java.util.List;

public class ShareProductRepository extends BaseShareModelRepository {
    protected Product_Arr productArr;

    public ShareProductRepository(Product_Arr productArr) {
        this.productArr = productArr;
        // Ui type 3 selects the shop option set in ShareOptionAddingHelper.
        uiType = 3;
    }


    public ShareProductRepository(int uiType, ShareInfo info) {
        super(uiType, info);
    }

    @Override
    public ShareInfo getShareInfo() {
        // Only the (uiType, info) constructor leaves productArr null, so this returns the info
        // passed in there.
        if (productArr == null) {
            return shareinfo;
        }
        // A new ShareInfo is built on each call, so it reflects the product's current fields.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShare_infourls(ServerUrl.SHOP.getShopProductShareUrl(productArr.bproduct_id));
        shareInfo.setImgPath(productArr.img);
        shareInfo.setMessage(productArr.product.getYl_desc());
        shareInfo.setTitle(productArr.title);
        shareInfo.setShort_url(ServerUrl.SHOP.getShopProductShareUrl(productArr.bproduct_id));
        List<String> strings = ShareHelper.getUrls(productArr.product);
        shareInfo.setShare_imageurls(strings);
        shareInfo.setQrTitle(productArr.title);
        shareInfo.setIsMAIFOUShare(2);
        return shareInfo;
    }
}
