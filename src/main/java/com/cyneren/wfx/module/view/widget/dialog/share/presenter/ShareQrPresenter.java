/*
 * Shares a generated QR picture: each platform method is overridden to send the image at
 * ShareInfo's image path instead of a link card, so setImageFromView must be called with that path
 * before sharing. Forward reporting is inherited from ShareTmpProductPresenter with a looser
 * filter.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

import java.io.File;

public class ShareQrPresenter extends ShareTmpProductPresenter {
    public ShareQrPresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);
    }


    @Override
    protected boolean isRequestForward(SharePlatform type) {
        // Only extra data is required and the parent's platform filter is dropped, so WeChat
        // moments is reported, while SHARE_PRODUCT_QR still maps to an empty key and is skipped in
        // requestForward.
        return modelRepository.getExtra() != null;
    }

    @Override
    protected void shareWeChat() {
        // These picture shares open no loading dialog, so a false return only shows a toast.
        if (!ShareUtil.wechatPictureShare(shareInfo.getImgPath(), this)) {
            ToastUtil.showMessage(ShopexApplication.getInstance(), R.string.wechat_client_inavailable);
        }
    }

    @Override
    protected void shareWeChatMoments() {
        String momentsName = WechatMoments.NAME;
        if (!ShareUtil.pictureShare(momentsName, shareInfo.getImgPath(), this)) {
            ToastUtil.showMessage(ShopexApplication.getInstance(), R.string.wechat_client_inavailable);
        }
    }

    @Override
    protected void savePicture() {
        // The toast is shown before the image is written to the media store.
        mView.showToast("图片保存成功");
        Utils.saveImageToMedia(ShopexApplication.getInstance(), new File(shareInfo.getImgPath()));
    }

    @Override
    public void shareQQFriend() {
        ShareUtil.qqPictureShare(shareInfo.getImgPath(), this);
    }

    @Override
    public void shareWeiBo() {
        ShareUtil.sinaPictureShare(shareInfo.getImgPath(), shareInfo.getShare_infourls(), this);
    }

    @Override
    public void shareQQZone() {
        ShareUtil.qqZonePictureShare(shareInfo.getImgPath(), shareInfo.getMessage(), this);
    }

    public void setImageFromView(String imagePath) {
        shareInfo.setImgPath(imagePath);
    }
}
