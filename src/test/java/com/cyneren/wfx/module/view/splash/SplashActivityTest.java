package com.cyneren.wfx.module.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;

/** J1: the start from the launcher, with and without a stored login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        PreferenceUtil.getInstance().setGuideIsNotFIRST(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        return AppHost.settle();
    }

    @Test
    public void storedPhoneAndPasswordLogInAgainAndOpenTheMainScreen() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.setLoginPhone("13800000000");
        prefs.setPassword("123456");

        Intent next = launch();

        assertEquals(PlatformMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isLogin());
        assertFalse(TextUtils.isEmpty(prefs.getAccessToken()));
        assertFalse(TextUtils.isEmpty(prefs.getShopId()));
    }

    @Test
    public void withoutStoredLoginTheLoginScreenOpens() throws Exception {
        Intent next = launch();

        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceUtil.getInstance().isLogin());
    }
}
