/*
 * Product-share variant of BaseSharePresenter that only changes how share texts are built: copy,
 * Weibo and multi-picture texts join title, message and content URL with no separator, and the
 * moments title appends the message to the title.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareDialogContract;
import com.cyneren.wfx.module.view.widget.dialog.share.shareinterface.ShareModelRepository;

public class ShareShopProductPresenter extends BaseSharePresenter {


    public ShareShopProductPresenter(ShareDialogContract.ShareView shareView, ShareModelRepository repository) {
        super(shareView, repository);

    }

    @NonNull
    @Override
    protected String getCopyStr() {
        return new StringBuilder(shareInfo.getTitle())
                .append(shareInfo.getMessage())
                .append(shareInfo.getContentUrl()).toString();
    }

    @Override
    protected String getWeChatMementsTitle() {
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            String title = shareInfo.getTitle() + " " + shareInfo.getMessage();
            // Caps the result at 100 chars, e.g. a 60-char title, a space and a 50-char message
            // make 111 chars, cut to the first 100.
            if (title.length() > 100) {
                title = title.substring(0, 100);
            }
            return title;
        } else {
            // An empty title defers to the base method, which returns the message.
            return super.getWeChatMementsTitle();
        }
    }

    @Override
    protected String getShareSinaMessage() {
        return new StringBuilder(shareInfo.getTitle())
                .append(shareInfo.getMessage())
                .append(shareInfo.getContentUrl()).toString();
    }

    @Override
    protected String getWeChatMultiPicContent(ShareInfo shareInfo) {
        return new StringBuilder(shareInfo.getTitle())
                .append(shareInfo.getMessage())
                .append(shareInfo.getContentUrl())
                .toString();
    }
}
