/*
 * Holds a version-check and configuration response: release and update details, service URLs, the
 * start image and initial supplier, the open API domain with its sandbox flag, and feature
 * switches held as ints. The nested groups are static classes, so each can be created without a
 * Version instance.
 */
package com.cyneren.wfx.bean;

public class Version {
    public VersionInfo version_info;
    public Urls urls;
    public long timestamp;
    public int exist_new;
    public int is_released;
    public InitInfo init_info;
    public OpenapiInfo openapi_info;
    public ConfInfo conf_info;

    public static class VersionInfo{
        public String version;
        public String update_url;
        public String update_info;
        public int update_force;
    }

    public static class Urls{
        public String recommend_url;
        public String help_url;
        public String about_url;
        public String statistics_url;
        public String maifou_domain;
        public String yl_domain;
        public String find_url;
        public String stat_url;
    }

    public static class InitInfo{
        public String start_img;
        public String supplier_id;//初始的供货商
    }

    public static class OpenapiInfo{
        public String domain;
        public int sandbox;
    }

    /**
     * 配置信息
     */
    public static class ConfInfo{
        public int realTimeSearch;
        public int weiboShareHide;
        public int qqShareHide;
        public int wechatShareHide;
        public int wechatPictureShare;
    }

}
