/*
 * Maps a SharePlatform to the platform key that the forward-reporting presenters send to the
 * server; an empty result tells those callers to skip the report.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.presenter;

import com.cyneren.wfx.module.view.widget.dialog.share.SharePlatform;

public class AfterShareUtils {

    public static String getPlatformByType(SharePlatform type) {
        // SHARE_COPY, SHARE_PRODUCT_QR and any type without a case keep this empty string.
        String platform = "";
        switch (type) {
            case SHARE_COPY:
                break;
            // Nine-picture-to-moments and plain moments both report the same key.
            case SHARE_NINE_TO_MOMENT:
                platform = "wechat_moments";
                break;
            case SHARE_PRODUCT_QR:
                break;
            case SHARE_QQ:
                platform = "qq";
                break;
            case SHARE_QQ_ZONE:
                platform = "qzone";
                break;
            case SHARE_WECHAT:
                platform = "wechat";
                break;
            case SHARE_WECHAT_MOMENTS:
                platform = "wechat_moments";
                break;
            case SHARE_WEIBO:
                platform = "weibo";
                break;
        }
        return platform;
    }
}
