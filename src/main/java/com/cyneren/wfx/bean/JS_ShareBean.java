/*
 * Carries share settings from a web page script: share type, content type and source, plus the
 * title, text, image and url.
 */
package com.cyneren.wfx.bean;

public class JS_ShareBean {
    public int share_type;
    public int share_content_type;
    public int share_source;
    public String share_title;
    public String share_content;
    public String share_image;
    public String share_url;
}
