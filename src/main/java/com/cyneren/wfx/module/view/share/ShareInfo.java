/*
 * Holds what a share needs and picks fallbacks for it. obatin copies a web page's ShareInfoFromJS
 * fields in, and sets both share_infourls and short_url to the same info url, so getContentUrl
 * returns that url until setShort_url replaces it. getShareImagePathWithDefault tries imgPath,
 * then the image list, then the stored shop logo.
 */
package com.cyneren.wfx.module.view.share;

import android.text.TextUtils;

import com.shopex.comm.PreferenceUtil;

import java.util.List;

/**
 * What is shared: title, text, image(s) and link. share_type 2 shares as MAIFOU.
 */
public class ShareInfo {
    public String title;
    public String message;
    public String imgPath;
    public String qrTitle;
    public String share_infourls;
    public String short_url;
    public List<String> share_imageurls;
    public int share_type;
    public int share_uiType;

    public static ShareInfo obatin(ShareInfoFromJS js) {
        ShareInfo shareInfo = new ShareInfo();
        // A null request still yields a new ShareInfo rather than null; its fields then stay null
        // or 0.
        if (js == null) {
            return shareInfo;
        }
        shareInfo.title = js.share_title;
        shareInfo.message = js.share_content;
        shareInfo.share_infourls = js.share_infourl;
        // short_url starts as the full info url, and getContentUrl prefers it, so a later
        // setShort_url changes the shared link.
        shareInfo.short_url = js.share_infourl;
        shareInfo.imgPath = js.share_imageurl;
        shareInfo.share_imageurls = js.share_imageurls;
        shareInfo.share_type = js.share_type;
        shareInfo.share_uiType = js.share_uitype;
        return shareInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getQrTitle() {
        return qrTitle;
    }

    public void setQrTitle(String qrTitle) {
        this.qrTitle = qrTitle;
    }

    public String getShare_infourls() {
        return share_infourls;
    }

    public void setShare_infourls(String share_infourls) {
        this.share_infourls = share_infourls;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public List<String> getShare_imageurls() {
        return share_imageurls;
    }

    public void setShare_imageurls(List<String> share_imageurls) {
        this.share_imageurls = share_imageurls;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    /**
     * Writes the same field as setShare_type; the class comment names 2 as the MAIFOU share.
     */
    public void setIsMAIFOUShare(int isMAIFOUShare) {
        this.share_type = isMAIFOUShare;
    }

    public int getShare_uiType() {
        return share_uiType;
    }

    public void setShare_uiType(int share_uiType) {
        this.share_uiType = share_uiType;
    }

    /**
     * The link put into shared text: the short url when there is one.
     */
    public String getContentUrl() {
        // Example: short_url empty and share_infourls set gives share_infourls. TextUtils.isEmpty
        // treats null as empty too.
        return TextUtils.isEmpty(short_url) ? share_infourls : short_url;
    }

    /**
     * The image to share: imgPath, else the first of the images, else the shop logo.
     */
    public String getShareImagePathWithDefault() {
        if (!TextUtils.isEmpty(imgPath)) {
            return imgPath;
        }
        if (share_imageurls != null && !share_imageurls.isEmpty()) {
            return share_imageurls.get(0);
        }
        // Reached when imgPath is null or empty and the list is null or empty; the logo comes from
        // the PreferenceUtil singleton.
        return PreferenceUtil.getInstance().getShopLogo();
    }
}
