/*
 * Feeds app-specific route URLs to WebViewProcessHelper from a logged-in main screen, the way a
 * web page's link would. It then checks which native screen each route starts and with which
 * extras. The coupon test seeds the backend store first and then loads the coupon screen to see
 * the seeded coupon in its usable list.
 */
package com.cyneren.wfx.module.view.widget.WebViewProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.mycoupon.MyCouponActivity;
import com.cyneren.wfx.module.mine.mycoupon.couponFragments.UsableCouponFragment;
import com.cyneren.wfx.module.order.address.MemberAddressActivity;
import com.cyneren.wfx.module.team.TeamBusinessActivity;
import com.cyneren.wfx.module.team.teamProductManage.TeamShopProductManageActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;
import wfx.backend.Store;

/** Routes (ylwfx:...) that a page of the app hands to the native screens: my coupons, my addresses, team goods. */
@RunWith(RobolectricTestRunner.class)
public class WebViewRoutesTest {
    private Backend backend;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Logs in and builds the main screen once per test; every route is processed with this
        // activity as the host.
        main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen a page's route opens, as the page's link hands it to the app. */
    private Intent route(String url) {
        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, url);
        // Returns null if the route started no activity, so a wrong route fails at the component
        // assertion as a null pointer.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void myCouponShowsTheUsableCoupons() throws Exception {
        Store store = backend.store;
        String supplierId = store.rows("suppliers").get(0).getString("supplier_id");
        // One coupon is inserted for the logged-in passport and the first seeded supplier. Its
        // start_time lies before now, its end_time after now, and used is 0, so it belongs in the
        // usable list.
        store.insert("coupons", "id", store.row("title", "满100减10", "value", "10.00", "full", "100.00", "start_time", Store.now() - 3600,
                "end_time", Store.now() + 86400, "usage_mode", 1, "product_type", 0, "product_ids", new JSONArray(), "coupon_num", 1,
                "supplier_id", supplierId, "passport_id", PreferenceUtil.getInstance().getPassport_id(), "used", 0));

        Intent coupons = route("ylwfx:mycoupon");

        assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(MyCouponActivity.class, coupons).setup().get();
        // Lets the coupon fragments' requests answer before the adapter is read.
        AppHost.settle();
        UsableCouponFragment usable = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Matches the exact class rather than instanceof. If no such fragment exists, usable
            // stays null and the next line throws.
            if (f.getClass() == UsableCouponFragment.class) usable = (UsableCouponFragment) f;
        }
        // Expects exactly one item: the coupon inserted above, assuming the store holds no other
        // usable coupon for this passport.
        assertEquals(1, usable.getMAdapter().getItemCount());
        assertEquals("满100减10", ((MyCoupon.CouponList) usable.getMAdapter().getList().get(0)).title);
    }

    @Test
    public void addressManagerOpensMyAddresses() throws Exception {
        Intent addresses = route("ylwfx:addressManager");

        assertEquals(MemberAddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The route must open the address screen in manager mode, not as an address picker.
        assertTrue(addresses.getBooleanExtra(Constants.INTENT_KEY_ADDRESS_MANAGER, false));
        Robolectric.buildActivity(MemberAddressActivity.class, addresses).setup();
        AppHost.settle();
    }

    @Test
    public void teamGoodsManagerOpensTheTeamsProductsAndTeamStillOpensTheTeam() throws Exception {
        // Uses the first team of type official from the backend's seeded store.
        String teamId = backend.store.rows("teams", "type", "official").get(0).getString("id");

        // The team id travels after the route name as team_id=…, and the screen receives it as the
        // KEY_TEAM_ID extra.
        Intent goods = route("ylwfx:teamgoodsmanager:team_id=" + teamId);

        assertEquals(TeamShopProductManageActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(teamId, goods.getStringExtra(Constants.KEY_TEAM_ID));
        Robolectric.buildActivity(TeamShopProductManageActivity.class, goods).setup();
        AppHost.settle();
        // The same team_id form under the team route must still open the team's business screen.
        Intent team = route("ylwfx:team:team_id=" + teamId);
        assertEquals(TeamBusinessActivity.class.getName(), team.getComponent().getClassName());
    }
}
