/*
 * Lists the share and save actions a share dialog can offer, as enum constants.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

public enum SharePlatform {

    SHARE_WECHAT,
    SHARE_WECHAT_MOMENTS,
    SHARE_QQ_ZONE,
    SHARE_WEIBO,
    SAVE_PICTURE,
    SHARE_PRODUCT_QR,
    SHARE_QQ,
    SHARE_COPY,
    SHARE_NINE_TO_MOMENT,
    SAVE_PIC_WORDS,
    SHARE_NINE_TOFRIEND,
}
