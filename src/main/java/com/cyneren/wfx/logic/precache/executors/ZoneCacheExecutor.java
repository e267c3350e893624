/*
 * Fetches region data from the server and caches it in preferences. execute stamps the local
 * update time, asks for a first-time fetch when no server timestamp is stored yet, and sends that
 * stamp with the request. On error it clears the stamp and posts a failed UpdateZoneEvent. On
 * success it posts a successful event, hands the zone_hash object to saveZoneData and stores the
 * server's updated_at when it is nonzero. saveZoneData converts each key's array into ZoneBean
 * lists on a new thread and stores the whole map as one JSON string.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.address.ZoneBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.StartParseZoneEvent;
import com.cyneren.wfx.comm.event.UpdateZoneEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区缓存线程
 */
public class ZoneCacheExecutor implements CacheExecutor {

    @Override
    public void execute(Bundle params) {
        final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        final long time = System.currentTimeMillis();
        // The same time value is both stored locally and sent with the request, so both sides
        // refer to one moment.
        preferenceUtil.setZoneLocalUpdateTime(time);
        long lastUpdateTime = preferenceUtil.getZoneLastUpdateTime();
        // A stored server time of zero or below means no successful update has been recorded yet.
        final boolean isFirstUpdate = lastUpdateTime <= 0;

        NetworkRepository.requestGetZone(isFirstUpdate, time, new BaseHttpCallBack<String>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // With the stamp at 0, the hour difference in BaseActivity.checkZoneLocalUpdate is
                // very large on the next resume, so a retry is started there once a shop id is
                // stored.
                PreferenceUtil.getInstance().setZoneLocalUpdateTime(0);
                EventBus.getDefault().post(new UpdateZoneEvent(false, ""));
            }

            @Override
            public void onResponse(String data) {
                super.onResponse(data);
                // The success event is posted before parsing, so it is sent even when the body
                // later fails to parse.
                EventBus.getDefault().post(new UpdateZoneEvent(true, ""));
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An absent field yields an empty string. The stored server time is only
                    // overwritten below when the converted value is nonzero.
                    long updated_at = Utils.str2Long(jsonObject.optString("updated_at",""));
                    JSONObject zone_hash = jsonObject.optJSONObject("zone_hash");
                    if (zone_hash != null) {
                        //开启线程
                        saveZoneData(zone_hash);
                    }

                    if (updated_at != 0)
                        PreferenceUtil.getInstance().setZoneLastUpdateTime(updated_at);

                } catch (Exception e) {
                    MLog.printStackTrace(e);
                }

            }
        });

    }

    /**
     * StartParseZoneEvent is posted before the worker thread starts, so listeners hear about it
     * before the preferences change. The result replaces the stored map as a whole.
     */
    private void saveZoneData(final JSONObject zoneObject) {
        EventBus.getDefault().post(new StartParseZoneEvent());
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map zoneMaps;
                Iterator<String> keys = zoneObject.keys();

                zoneMaps = new HashMap();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    JSONArray json = zoneObject.optJSONArray(key);
                    zoneMaps.put(key, JSON.parseArray(json.toString(), ZoneBean.class));
                }
                // Each key maps to a list of ZoneBean, and the whole map is serialized back into
                // one string for a single preference write.
                String mapStr = JSON.toJSONString(zoneMaps);
                PreferenceUtil.getInstance().setZoneMaps(mapStr);
            }
        }.start();

    }

    @Override
    public void destroy() {

    }
}
