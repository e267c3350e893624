/*
 * Post share presenter that first runs the share inherited from its parent, then reports the
 * forward to the server through NetworkRepository using the ShareIndex given to setShareIndex.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import android.text.TextUtils;

import com.shopex.comm.MLog;
import com.cyneren.wfx.bean.ShareIndex;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

import java.util.List;

public class SharePostPresenter extends ShareUseSlimUrlPresenter {
    private ShareIndex shareIndex;

    public SharePostPresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);
    }

    /**
     * Must be called before sharing; returns this for chaining.
     */
    public SharePostPresenter setShareIndex(ShareIndex shareIndex) {
        this.shareIndex = shareIndex;
        return this;
    }

    @Override
    public void share(int position) {
        // The share itself runs first; the report below follows without checking its outcome.
        super.share(position);

        List<ShareOptionBean> beanList = modelRepository.getShareOptionBeen();
        ShareOptionBean beanSelected = beanList.get(position);

        SharePlatform type = beanSelected.type;
        // Product QR and WeChat moments are never reported here; types mapping to an empty key,
        // such as SHARE_COPY, are dropped in requestForwards.
        if (type != SharePlatform.SHARE_PRODUCT_QR && type != SharePlatform.SHARE_WECHAT_MOMENTS) {
            requestForwards(type);
        }

    }

    private void requestForwards(SharePlatform type) {
        if (shareIndex ==  null) {
            MLog.e("PostSharePresenter","是否忘记设置shareIndex了");
            return;
        }
        String platform = AfterShareUtils.getPlatformByType(type);
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        // The ShareIndex is changed in place, so it keeps the last reported platform.
        shareIndex.setPlatform(platform);
        requestNetData_forwards();

    }

    private void requestNetData_forwards() {
        NetworkRepository.requestForwards(shareIndex, null);
    }

}
