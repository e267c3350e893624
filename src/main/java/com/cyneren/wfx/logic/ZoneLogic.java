package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.address.ZoneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The regions stored by the zone update: "provinces" and each region's children by zip code. */
public class ZoneLogic {

    /** Null until the zones were downloaded. */
    public static Map<String, List<ZoneBean>> getAllZoneMaps() {
        String json = PreferenceUtil.getInstance().getZoneMaps();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        Map<String, List<ZoneBean>> zones = new HashMap<>();
        for (String key : object.keySet()) {
            zones.put(key, object.getJSONArray(key).toJavaList(ZoneBean.class));
        }
        return zones;
    }

    /** The regions' names, in order. */
    public static List<String> parseZoneS2Arr(List<ZoneBean> zones) {
        List<String> names = new ArrayList<>();
        if (zones != null) {
            for (ZoneBean zone : zones) {
                names.add(zone.name);
            }
        }
        return names;
    }
}
