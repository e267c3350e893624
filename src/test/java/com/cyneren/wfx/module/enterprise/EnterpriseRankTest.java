package com.cyneren.wfx.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.EnterpriseMainActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.rank.RankActivity;
import com.cyneren.wfx.module.view.splash.SplashActivity;
import com.shopex.comm.ShopEXConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;

/** J17: on the enterprise build, 排行奖励 on the dashboard opens the rankings with the shop's own level. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRankTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.enterprise;
    }

    @After
    public void tearDown() {
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.valueOf(System.getProperty("wfx.flavour", "yl"));
        backend.stop();
    }

    @Test
    public void theRankingsShowTheLevelTheDashboardHolds() throws Exception {
        backend.store.accountsByPhone.get("13800000000").honor = 100; // level 1 (levels count from 0)
        Robolectric.buildActivity(SplashActivity.class).setup(); // the start gives the build its supplier
        assertEquals(MobileLoginActivity.class.getName(), AppHost.settle().getComponent().getClassName());
        Intent mainIntent = AppHost.logIn();
        assertEquals(EnterpriseMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(EnterpriseMainActivity.class, mainIntent).setup().get();
        AppHost.settle();
        String level = ((TextView) main.findViewById(R.id.levelTv)).getText().toString();
        assertEquals("等级: LV1", level);
        main.findViewById(R.id.rankActivityTv).performClick();

        Intent rank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        RankActivity rankings = Robolectric.buildActivity(RankActivity.class, rank).setup().get();
        assertEquals("L.1", ((TextView) rankings.findViewById(R.id.myLevelTv)).getText().toString());
    }
}
