/*
 * Drives a share dialog. start() loads the option list and ShareInfo from the repository into the
 * view. share(position) turns a tapped option into a SharePlatform and dispatches to one protected
 * method per platform. The ShareSDK callbacks and a ShareResumeEvent close the loading dialog
 * those methods open. Subclasses change behaviour by overriding the per-platform methods and text
 * builders such as getCopyStr. The presenter registers on EventBus when built and holds the view,
 * repository and downloaded files until onDestroy, which must be called to unregister and delete
 * them.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.share.ShareMultiplePicPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.SavePictureAndContentHelper;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareResumeEvent;
import com.cyneren.wfx.module.view.widget.dialog.share.qr.ShareQRView;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareQrRepository;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also the PlatformActionListener passed to the ShareUtil calls, so their SDK results arrive at
 * onComplete, onError or onCancel.
 */
public class BaseSharePresenter implements ShareDialogContract.SharePresenter, PlatformActionListener {
    /**
     * Set to null by onDestroy, so asynchronous callbacks check it before touching the view.
     */
    protected ShareDialogContract.ShareView mView;
    /**
     * Filled by start(), or lazily by share(int) when start() has not loaded it.
     */
    protected ShareInfo shareInfo;
    protected ShareModelRepository modelRepository;
    /**
     * Images downloaded for multi-picture sharing; created on first use and deleted in onDestroy.
     */
    protected List<File> filesShouldDestroy;

    public BaseSharePresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        mView = shareView;
        modelRepository = repository;
        // Must be paired with the unregister in onDestroy, otherwise EventBus keeps a reference to
        // this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (Utils.isListNotEmpty(filesShouldDestroy)) {
            for (File file : filesShouldDestroy) {
                if (file.exists()) {
                    file.delete();
                }
            }
            filesShouldDestroy.clear();
        }
        // The dialog is closed before mView is cleared, because later callbacks can no longer
        // reach the view.
        mView.dismissLoadingDialog();
        modelRepository = null;
        mView = null;
    }

    @Override
    public void share(int position) {
        if (shareInfo == null) {
            // Covers share being called before start(); share(SharePlatform) itself does not load
            // shareInfo.
            shareInfo = modelRepository.getShareInfo();
        }
        List<ShareOptionBean> beanList = modelRepository.getShareOptionBeen();

        // position indexes the same option list that start() handed to the view, so it must lie
        // within that list's bounds.
        ShareOptionBean beanSelected = beanList.get(position);

        share(beanSelected.type);

    }

    @Override
    public void share(SharePlatform type) {

        // Only WeChat, WeChat moments and the product QR option log a click event with the user's
        // passport id before sharing; types without a case do nothing.
        switch (type) {
            case SHARE_WECHAT:
                Map<String, String> map2 = new HashMap<>();
                map2.put("label", "分享-微信");
                map2.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(ShopexApplication.getInstance(), "btn_click", map2);

                shareWeChat();
                break;

            case SHARE_WECHAT_MOMENTS:
                Map<String, String> map3 = new HashMap<>();
                map3.put("label", "分享-朋友圈");
                map3.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(ShopexApplication.getInstance(), "btn_click", map3);

                shareWeChatMoments();
                break;

            case SHARE_QQ_ZONE:
                shareQQZone();
                break;
            case SHARE_WEIBO:
                shareWeiBo();
                break;
            case SHARE_COPY:
                shareCopy();
                break;
            case SHARE_QQ:
                shareQQFriend();
                break;
            case SHARE_NINE_TO_MOMENT:
                shareNineToMoment();
                break;
            case SAVE_PICTURE:
                savePicture();
                break;
            case SAVE_PIC_WORDS:
                onSavePicAndWords();
                break;
            case SHARE_NINE_TOFRIEND:
                shareNineToFriend();
                break;
            case SHARE_PRODUCT_QR:
                Map<String, String> map1 = new HashMap<>();
                map1.put("label", "分享-商品二维码");
                map1.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(ShopexApplication.getInstance(), "btn_click", map1);

                shareProductQR();
                break;
        }
    }

    protected void shareNineToFriend() {
        // Built once here and captured by the download callback below, which copies it to the
        // clipboard and passes it to WeChat.
        final String weChatMultiPicContent = getWeChatMultiPicContent(shareInfo);
        List<String> share_imageurls = shareInfo.getShare_imageurls();
        if (Utils.isListNotEmpty(share_imageurls)) {
            mView.showLoadingDialog();
            // Downloads the image URLs; onFinished receives the local files, which are then
            // recorded for deletion in onDestroy.
            newShareMultiplePicPresenter(share_imageurls, new ShareMultiplePicPresenter.OnFinishedListener() {
                @Override
                public void onFinished(List<File> files) {
                    // The download may finish after onDestroy cleared mView; the result is then
                    // dropped and the files are not recorded.
                    if (mView == null) {
                        return;
                    }
                    addToShouldDestroyFiles(files);
                    mView.dismissLoadingDialog();
                     mView.copyContent(weChatMultiPicContent);
                    // A false return is treated as the WeChat client being unavailable and
                    // reported by a toast.
                    if (!mView.startShareWeChatFriendMultiPic(files,weChatMultiPicContent)) {
                        mView.showToast(R.string.wechat_client_inavailable);
                    }
                }
            }).ninePicturesShare();
        } else {
            mView.copyContent(weChatMultiPicContent);
            mView.showToast("无图片供下载, 文字已复制");
        }
    }

    /**
     * Factory hook so subclasses can configure the downloader; here full-size rather than slim
     * URLs are requested.
     */
    protected ShareMultiplePicPresenter newShareMultiplePicPresenter(List<String> detailImages, ShareMultiplePicPresenter.OnFinishedListener listener) {
        return new ShareMultiplePicPresenter(detailImages)
                .setListener(listener)
                .setUseSlimUrl(false);
    }

    protected void onSavePicAndWords() {
        // Hands saving of the images and the plain message to the helper, using slim image URLs.
        new SavePictureAndContentHelper(mView, shareInfo.getShare_imageurls(), shareInfo.getMessage())
                .setUseSlimUrl(true)
                .save();
    }

    protected void shareNineToMoment() {
        // Same as onSavePicAndWords but saves the getCopyStr text, which also holds the title and
        // link.
        new SavePictureAndContentHelper(mView, shareInfo.getShare_imageurls(), getCopyStr())
                .setUseSlimUrl(true)
                .save();
    }

    /**
     * Does nothing here; ShareQrPresenter overrides it to save the QR image.
     */
    protected void savePicture() {

    }

    protected void shareCopy() {
        String copyStrPlus = getCopyStr();
        mView.copyContent(copyStrPlus);
        mView.showToast("复制完成");
    }


    @NonNull
    protected String getCopyStr() {
        // Joins title, message and content URL with single spaces, e.g. "Tea", "On sale", "u"
        // gives "Tea On sale u"; a null part is appended as the text null.
        StringBuilder stringBuilder = new StringBuilder()
                .append(shareInfo.getTitle())
                .append(" ")
                .append(shareInfo.getMessage())
                .append(" ")
                .append(shareInfo.getContentUrl());
        return stringBuilder.toString();
    }

    protected void shareWeiBo() {
        ShareUtil.sinaShare(getShareSinaMessage(), shareInfo.getShareImagePathWithDefault(),this);

    }

    protected String getShareSinaMessage() {
        return new StringBuilder(shareInfo.getMessage())
                .append(shareInfo.getContentUrl())
                .toString();
    }

    protected void shareQQZone() {

        // The loading dialog stays up until an SDK callback or a ShareResumeEvent closes it.
        mView.showLoadingDialog();
        ShareUtil.qqZoneAppShare(shareInfo.getTitle(), shareInfo.getContentUrl(), shareInfo.getMessage(),
                getQiniuProcessUrl(shareInfo.getShareImagePathWithDefault()),
                ShopexApplication.getInstance().getResources().getString(R.string.AppName),
                "www.shop.example", this);


    }

    protected void shareQQFriend() {
        mView.showLoadingDialog();
        // Unlike QQ Zone, the QQ friend share links to share_infourls rather than the content URL.
        ShareUtil.tencentQQAppShare(shareInfo.getTitle(), shareInfo.getShare_infourls(), shareInfo.getMessage(),
                getQiniuProcessUrl(shareInfo.getShareImagePathWithDefault()),
                this);

    }


    protected void shareProductQR() {
        // Opens a separate QR view with its own ShareQrPresenter, built from the current ShareInfo
        // and the repository's extra data, so the QR flow has its own share handling.
        ShareQRView shareQRView = new ShareQRView(mView.getContext());
        ShareQrRepository qrRepository = new ShareQrRepository(shareInfo, modelRepository.getExtra());
        ShareQrPresenter qrPresenter = new ShareQrPresenter(shareQRView, qrRepository);
        shareQRView.setPresenter(qrPresenter);
        shareQRView.show();
    }

    protected void shareWeChatMoments() {
        mView.showLoadingDialog();

        // A false return is treated as WeChat being unavailable, and the dialog opened above is
        // closed at once.
        if (!ShareUtil.wechatMomentShare(getWeChatMementsTitle(), shareInfo.getMessage(),
                getQiniuProcessUrl(shareInfo.getShareImagePathWithDefault()),
                shareInfo.getShare_infourls(), this)) {
            mView.showToast(R.string.wechat_client_inavailable);
            mView.dismissLoadingDialog();
        }
    }

    protected String getWeChatMementsTitle() {
        return TextUtils.isEmpty(shareInfo.getTitle()) ? shareInfo.getMessage() : shareInfo.getTitle();
    }

    protected void shareWeChat() {
        mView.showLoadingDialog();

        // The size 200 is passed straight to Utils.qiniuUrlProcess here, without the local-path
        // check of getQiniuProcessUrl.
        String shareImagePathWithDefault = Utils.qiniuUrlProcess(shareInfo.getShareImagePathWithDefault(), 200);
        if (!ShareUtil.wechatAppShare(shareInfo.getTitle(), shareInfo.getMessage(), shareImagePathWithDefault, shareInfo
                .getShare_infourls(), this)) {
            mView.showToast(R.string.wechat_client_inavailable);
            mView.dismissLoadingDialog();
        }
    }

    @Override
    public void start() {
        // ShareSDK is initialised and the options are published before ShareInfo is checked, so
        // the view gets its option list even when ShareInfo is missing.
        ShopexApplication.instance.initShareSDK();
        mView.setData(modelRepository.getShareOptionBeen());
        shareInfo = modelRepository.getShareInfo();
        // Without ShareInfo the view is not given it and no ShareUtil share mode is chosen.
        if (shareInfo == null) {
            MLog.e(getClass().getName(), "shareInfo为空,repository中是否未传?");
            return;
        }
        mView.onGetShareInfo(shareInfo);
        // share_type 2 selects one ShareUtil mode; every other value selects the other.
        if (shareInfo.share_type == 2) {
            ShareUtil.setAsMAIFOUShare();
        } else {
            ShareUtil.setAsYLShare();
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Callbacks may arrive after onDestroy cleared mView, hence the null checks in all three
        // listener methods.
        if (mView != null) {
            mView.showToast("分享成功");
            mView.dismissLoadingDialog();
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (mView != null) {
            mView.showToast("分享失败");
            MLog.e("onError share", "throwable==>" + throwable.toString());
            mView.dismissLoadingDialog();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (mView != null) {
            mView.showToast("已取消");
            MLog.e("onCancel share", "onCancel");
            mView.dismissLoadingDialog();
        }
    }

    @Override
    public boolean isSharing() {
        return false;
    }

    protected void addToShouldDestroyFiles(List<File> files) {
        if (filesShouldDestroy == null) {
            filesShouldDestroy = new ArrayList<>();
        }
        filesShouldDestroy.addAll(files);
    }

    /**
     * @param path 图片路径
     * @return 网络图片的缩略图 或者 本地路径
     */
    private String getQiniuProcessUrl(String path) {


        // Anything not starting with http, such as a local file path, is returned unchanged; a
        // path starting with https also matches and goes through Utils.qiniuUrlProcess with size
        // 200.
        if (!path.startsWith("http")) {//本地文件
            return path;
        } else {

            return Utils.qiniuUrlProcess(path, 200);
        }

    }

    protected String getWeChatMultiPicContent(ShareInfo shareInfo) {
        // Concatenation turns a null part into the text null; only when the trimmed result is
        // exactly null, e.g. a null message with an empty URL, is it replaced by an empty string.
        String content = shareInfo.getMessage() + shareInfo.getContentUrl();
        if ("null".equals(content.trim())) {
            content = "";
        }
        return content;
    }

    @Subscribe
    public void onEventMainThread(ShareResumeEvent resumeEvent) {
        // Closes any loading dialog a share left open when a ShareResumeEvent is posted;
        // ShareTmpProductPresenter extends this handler.
        mView.dismissLoadingDialog();
    }
}
