/*
 * Builds the share content locally from the product record on every getShareInfo call, with no
 * network request. The link is made from the url rule and the product id.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.view.share.ShareHelper;
import com.cyneren.wfx.module.view.share.ShareInfo;

/**
 * A supplier's product shared from the enterprise shop, linked through the shop's product url
 * rule.
 */
public class ShareSupplierProductRepository extends BaseShareModelRepository {
    private final Product_Arr productArr;
    private final String productUrlRule;

    public ShareSupplierProductRepository(Product_Arr productArr, String productUrlRule) {
        super(3);
        this.productArr = productArr;
        this.productUrlRule = productUrlRule;
    }

    @Override
    public ShareInfo getShareInfo() {
        // A new ShareInfo is built on each call, so later changes to productArr show up.
        // productArr.product must be non-null, because its description and picture urls are read.
        String url = ServerUrl.SHOP.getShopShareUrl(productUrlRule, productArr.product_id);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShare_infourls(url);
        shareInfo.setShort_url(url);
        shareInfo.setImgPath(productArr.img);
        shareInfo.setMessage(productArr.product.getYl_desc());
        shareInfo.setTitle(productArr.title);
        shareInfo.setShare_imageurls(ShareHelper.getUrls(productArr.product));
        shareInfo.setQrTitle(productArr.title);
        shareInfo.setIsMAIFOUShare(2);
        return shareInfo;
    }
}
