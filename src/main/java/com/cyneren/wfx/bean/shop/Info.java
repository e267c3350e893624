/*
 * Serializable shop info with the kefu and qq strings and a Share that holds the home entry's
 * share title and description.
 */
package com.cyneren.wfx.bean.shop;

import java.io.Serializable;

public class Info implements Serializable {
    public String kefu;
    public String qq;
    public Share share;

    public static class Share implements Serializable {
        public ShareItem home;
    }

    public static class ShareItem implements Serializable {
        public String share_title;
        public String share_desc;
    }
}
