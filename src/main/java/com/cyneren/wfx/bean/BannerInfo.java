/*
 * Wraps the enterprise home page data held in one EntHome.
 */
package com.cyneren.wfx.bean;

public class BannerInfo {
    public EntHome ent_homepage;
}
