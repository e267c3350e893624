package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.module.view.share.ShareHelper;
import com.cyneren.wfx.module.view.share.ShareInfo;

/**
 * A product forwarded with the shop's own prices (a temporary product). The extras carry the team,
 * supplier and temporary product ids that the forward record is made from.
 */
public class ShareTmpProductRepository extends BaseShareModelRepository {
    private final Bundle extra;

    /** info holds the links and picture of the forwarded product; the product fills in the rest. */
    public ShareTmpProductRepository(ProductBean product, ShareInfo info, Bundle extra) {
        super(3, info);
        this.extra = extra;
        if (TextUtils.isEmpty(info.getTitle())) {
            info.setTitle(product.getTitle());
            info.setMessage(product.getYl_desc());
        }
        info.setShare_imageurls(ShareHelper.getUrls(product));
        info.setQrTitle(product.getTitle());
        info.setIsMAIFOUShare(2);
    }

    public static Bundle getNeededBundle(String teamId, String supplierId, String tmpProductId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_team_id", teamId);
        bundle.putString("key_supplier_id", supplierId);
        bundle.putString("key_tmp_product_id", tmpProductId);
        return bundle;
    }

    @Override
    public Bundle getExtra() {
        return extra;
    }
}
