/*
 * An ad with an id, a source URL, a width, a height and a click action.
 */
package com.cyneren.wfx.bean.login;

public class AdvertisementBean {
    public String ad_id;
    public String src_url;
    public int w;
    public int h;
    public AdsClickActionBean click;
}
