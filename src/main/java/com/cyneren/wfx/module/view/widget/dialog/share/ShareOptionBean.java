package com.cyneren.wfx.module.view.widget.dialog.share;

/**
 * One option of a share panel: its label, its icon (an image uri or a drawable id as text) and
 * the platform it shares to.
 */
public class ShareOptionBean {
    public String share_item;
    public String share_option;
    public SharePlatform type;

    public static ShareOptionBean newInstance() {
        return new ShareOptionBean();
    }

    public ShareOptionBean share_item(String share_item) {
        this.share_item = share_item;
        return this;
    }

    public ShareOptionBean share_option(String share_option) {
        this.share_option = share_option;
        return this;
    }

    public ShareOptionBean type(SharePlatform type) {
        this.type = type;
        return this;
    }
}
