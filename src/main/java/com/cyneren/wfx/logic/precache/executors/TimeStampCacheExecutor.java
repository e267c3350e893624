/*
 * Estimates the device clock's error once per execute call and publishes it in serverTimeOffset;
 * an answer that is not a positive number leaves the previous value in place.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.MLog;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.ServerUrl;

/**
 * background_get_server_time: reads the server's clock and keeps how far the device's clock is
 * off (ms, server minus device).
 */
public class TimeStampCacheExecutor implements CacheExecutor {
    /**
     * Volatile, so a value written from the callback is seen by readers on other threads; it stays
     * 0 until a positive answer arrives.
     */
    public static volatile long serverTimeOffset;

    @Override
    public void execute(Bundle bundle) {
        final long sentAt = System.currentTimeMillis();
        NetWorkManager.get().url(ServerUrl.OTHER.TIME_STAMP).buildRequest().build().execute(new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                long seconds = Utils.str2Long(response);
                if (seconds > 0) {
                    // The server's reading is taken to fall midway through the round trip. Sent at
                    // 1000 ms, answered at 1400 ms, server says 2 s: offset = 2000 − 1200 = 800
                    // ms.
                    serverTimeOffset = seconds * 1000 - (sentAt + System.currentTimeMillis()) / 2;
                    MLog.i("TimeStampCacheExecutor", "server time offset " + serverTimeOffset + " ms");
                }
            }
        });
    }

    @Override
    public void destroy() {
    }
}
