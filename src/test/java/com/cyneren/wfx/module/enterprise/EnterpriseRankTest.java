/*
 * Robolectric tests that run the app in its enterprise flavour against a backend started for each
 * test. Each test goes through the splash and login screens into the enterprise main screen,
 * follows one tap to another activity, and checks what that activity shows. The flavour is a
 * static field that the app also reads. It is set before each test and restored afterwards from
 * the wfx.flavour system property, with yl as the default. Both tests use AppHost.settle to run
 * pending work and to get the next started activity.
 */
package com.cyneren.wfx.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.EnterpriseMainActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.mine.mycoupon.MyCouponActivity;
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
import wfx.backend.Store;

/** The enterprise build: 排行奖励 on the dashboard opens the rankings with the shop's own level; 我的优惠券 on 我的 lists my coupons. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRankTest {
    /**
     * Started in setUp and stopped in tearDown; tests seed rows in its store before they log in.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Set after the backend starts and before any activity is built, so the splash and the
        // login route into the enterprise main screen.
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.enterprise;
    }

    @After
    public void tearDown() {
        // Restores the flavour from the system property, not from a saved value; valueOf throws if
        // the property names no ENTERPRISE_TYPE constant.
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.valueOf(System.getProperty("wfx.flavour", "yl"));
        backend.stop();
    }

    /** The start (it gives the build its supplier), the login and the enterprise main screen that the login opens. */
    private FragmentActivity logInToTheMainScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The activity the splash starts, once settled, must be the mobile login. AppHost.logIn
        // then returns the intent that the login would start.
        assertEquals(MobileLoginActivity.class.getName(), AppHost.settle().getComponent().getClassName());
        Intent mainIntent = AppHost.logIn();
        assertEquals(EnterpriseMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(EnterpriseMainActivity.class, mainIntent).setup().get();
        // Lets the main screen's loads finish, so its views hold the account's data before the
        // caller reads them.
        AppHost.settle();
        return main;
    }

    @Test
    public void theRankingsShowTheLevelTheDashboardHolds() throws Exception {
        // Honor is set before login, so the dashboard and the rankings both read it. The same
        // level shows as LV1 on the dashboard and as L.1 on the rankings.
        backend.store.accountsByPhone.get("13800000000").honor = 100; // level 1 (levels count from 0)
        FragmentActivity main = logInToTheMainScreen();
        String level = ((TextView) main.findViewById(R.id.levelTv)).getText().toString();
        assertEquals("等级: LV1", level);
        main.findViewById(R.id.rankActivityTv).performClick();

        // The click starts the rank screen directly, so the test reads it from the application's
        // started intents rather than through settle.
        Intent rank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        RankActivity rankings = Robolectric.buildActivity(RankActivity.class, rank).setup().get();
        assertEquals("L.1", ((TextView) rankings.findViewById(R.id.myLevelTv)).getText().toString());
    }

    @Test
    public void myCouponsOnTheMinePageListMyCoupons() throws Exception {
        // Seeds an unused coupon for the logged-in account, valid from now for 86400 seconds (one
        // day). It is inserted before login so that the coupon list finds it.
        backend.store.insert("coupons", "id", backend.store.row("passport_id", backend.store.accountsByPhone.get("13800000000").passportId,
                "title", "满50减10", "value", "10.00", "full", "50.00", "start_time", Store.now(), "end_time", Store.now() + 86400, "used", 0));
        FragmentActivity main = logInToTheMainScreen();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3); // 我的
        // Settles so the tab's content is loaded before its coupon row is clicked.
        AppHost.settle();
        main.findViewById(R.id.layout_mycoupon).performClick();

        Intent coupons = AppHost.settle();
        assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MyCouponActivity.class, coupons).setup().get();
        AppHost.settle();
        // If the coupon title is missing, the failure message prints every text on the screen.
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("满50减10"));
    }
}
