package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

/** Shares a group-buy (拼团) product the way a shop product is shared. */
public class ShareGroupBuyPresenter extends ShareShopProductPresenter {

    public ShareGroupBuyPresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);
    }
}
