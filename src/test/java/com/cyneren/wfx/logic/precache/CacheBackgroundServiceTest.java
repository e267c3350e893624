/*
 * Runs a cold start with a stored login and checks what the background caching leaves in
 * preferences. The test marks the guide as seen, stores a phone and password, and sets the server
 * time offset to Long.MAX_VALUE so that a measured offset shows. It then launches SplashActivity
 * with the launcher intent, follows it to PlatformMainActivity, and polls until the zone maps are
 * stored. The stored zones, the zone update time, the clock offset and the official accounts are
 * then compared with the backend's tables.
 */
package com.cyneren.wfx.logic.precache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.logic.precache.executors.TimeStampCacheExecutor;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.view.splash.SplashActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;

/** A start with a stored login syncs, in the background, the zones, the server's clock and the official accounts. */
@RunWith(RobolectricTestRunner.class)
public class CacheBackgroundServiceTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startSyncsZonesServerTimeAndOfficialAccounts() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // With the guide marked as seen, the splash is expected to lead to the main screen, as
        // checked below.
        prefs.setGuideIsNotFIRST(true);
        prefs.setLoginPhone("13800000000");
        prefs.setPassword("123456");
        TimeStampCacheExecutor.serverTimeOffset = Long.MAX_VALUE; // not measured yet

        Application app = RuntimeEnvironment.getApplication();
        // The package's launcher intent, the one a home screen would use to start the app.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // settle returns the intent of the screen the app started next; the test builds that
        // screen itself.
        Intent toMain = AppHost.settle();
        assertEquals(PlatformMainActivity.class.getName(), toMain.getComponent().getClassName());
        Robolectric.buildActivity(PlatformMainActivity.class, toMain).setup();
        AppHost.settle();
        // Up to 50 waits of 100 ms, five seconds, for the zone maps to be written.
        for (int i = 0; i < 50 && TextUtils.isEmpty(prefs.getZoneMaps()); i++) {
            Thread.sleep(100); // the zone lists are stored from a thread of their own
        }

        JSONObject zones = JSON.parseObject(prefs.getZoneMaps());
        // The provinces list holds as many entries as the backend's zone rows whose parent is
        // provinces; the other keys list a zone's children.
        assertEquals(backend.store.rows("zones", "parent", "provinces").size(), zones.getJSONArray("provinces").size());
        assertEquals("深圳市", zones.getJSONArray("440000").getJSONObject(1).getString("name"));
        // The stored update time equals the backend's zone_updated_at setting.
        assertEquals(backend.store.table("settings").get("zone_updated_at").getLongValue("value"), prefs.getZoneLastUpdateTime());
        // the stand-in runs on this machine's clock
        assertTrue(String.valueOf(TimeStampCacheExecutor.serverTimeOffset), Math.abs(TimeStampCacheExecutor.serverTimeOffset) < 2000);
        String official = backend.store.rows("official_accounts").get(0).getString("userId");
        // The first official account's userId comes back from the stored JSON array.
        assertEquals(official, JSON.parseArray(prefs.getOfficialAccountsJson()).getJSONObject(0).getString("userId"));
    }
}
