/*
 * Goes from the login screen's environment button to SwitchoverEnvironmentActivity, picks stage
 * and confirms. It then checks that the app restarts at SplashActivity with NetWorkManager pointed
 * at the stage host, the login cleared, and the stored IP version URL empty. tearDown sets the
 * environment and host URL back to production, because both are static and would otherwise carry
 * over into later tests.
 */
package com.cyneren.wfx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.view.splash.SplashActivity;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wfx.backend.Backend;

/** The login screen's environment switch points the app at another host and clears the session. */
@RunWith(RobolectricTestRunner.class)
public class SwitchoverEnvironmentActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        ShopEXConstant.setEnvironmental(ShopEXConstant.DEV_ENVIRONMENTAL.PRODUCT);
        NetWorkManager.m_host_url = "https://" + ShopEXConstant.getMode().url;
        backend.stop();
    }

    @Test
    public void choosingStageChangesTheHostClearsTheSessionAndRestarts() throws Exception {
        // Logs in first, so the test shows that the switch clears a real session.
        AppHost.logIn();
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_switch_environment).performClick();
        // Builds the switch screen from the intent the button started.
        SwitchoverEnvironmentActivity switchover = Robolectric.buildActivity(SwitchoverEnvironmentActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        switchover.findViewById(R.id.rb_environment_stage).performClick();
        switchover.findViewById(R.id.btn_ok).performClick();

        // Confirming restarts the app at the splash screen rather than returning to login.
        Intent next = shadowOf(switchover).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://openapi.stage.shopnet.example", NetWorkManager.m_host_url);
        assertFalse(PreferenceUtil.getInstance().isLogin());
        // The IP version URL is reset to an empty string.
        assertEquals("", DataSource.getIp_version_url());
    }
}
