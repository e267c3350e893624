/*
 * Behaves exactly as the base share presenter, except that the multi-picture presenter it builds
 * is switched to reduced picture urls.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import com.cyneren.wfx.module.view.share.ShareMultiplePicPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

import java.util.List;

/** Like the base presenter, but a multi-picture share fetches reduced pictures. */
public class ShareUseSlimUrlPresenter extends BaseSharePresenter {

    public ShareUseSlimUrlPresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);
    }

    @Override
    protected ShareMultiplePicPresenter newShareMultiplePicPresenter(List<String> detailImages, ShareMultiplePicPresenter.OnFinishedListener listener) {
        // The base builder's presenter is only flagged; the value of setUseSlimUrl, a
        // ShareMultiplePicPresenter, is what this override returns.
        return super.newShareMultiplePicPresenter(detailImages, listener).setUseSlimUrl(true);
    }
}
