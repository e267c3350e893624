/*
 * Pairs the share dialog's view with its presenter. The presenter gives the option list to setData
 * and the content to onGetShareInfo; the view performs copying and the WeChat multi-picture
 * shares, which return a boolean.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.shareinterface;

import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareOptionBean;
import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;

import java.io.File;
import java.util.List;

public interface ShareDialogContract {

    interface ShareView extends IBaseShareView<SharePresenter> {

        void setData(List<ShareOptionBean> shareOptionBeans);

        void onGetShareInfo(ShareInfo shareInfo);

        void copyContent(String content);

        boolean startShareWeChatMomentMultiPic(List<File> imgFiles, String caption);

        boolean startShareWeChatFriendMultiPic(List<File> imgFiles, String caption);
    }

    interface SharePresenter {

        void start();

        /** Shares through the option at this position of the list given to setData. */
        void share(int position);

        /**
         * Shares straight to a platform, without going through the option list.
         */
        void share(SharePlatform type);

        boolean isSharing();

        void onDestroy();
    }
}
