/*
 * Holds enterprise settings parsed from JSON with fastjson: supplier, shop, split rule, level,
 * message tags and the Qiyu customer service fields.
 */
package com.cyneren.wfx.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class EntInfo {
    public String supplier_id;
    public String supplier_title;
    public String vshop_id;
    public String shop_type;
    public String split_rule;
    public String level_name;
    public List<String> msg_tags;
    public int offline_open;
    public int qiyu_open;
    public QiyuInfo qiyu_info;

    /**
     * Never returns null: empty input, or a parse result of null, yields a new EntInfo whose
     * strings are null and whose int flags are zero. Parse errors from fastjson are not caught
     * here.
     */
    public static EntInfo obtain(String json) {
        EntInfo entInfo = null;
        if (!TextUtils.isEmpty(json)) {
            entInfo = JSON.parseObject(json, EntInfo.class);
        }
        return entInfo == null ? new EntInfo() : entInfo;
    }

    public static class QiyuInfo {
        public String session_title;
    }
}
