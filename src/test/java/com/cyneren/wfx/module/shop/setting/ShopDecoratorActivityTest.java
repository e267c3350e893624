/*
 * Checks that the shop decorator, reached from the shop settings screen, opens with the cover
 * switch and product list style stored for the seeded account's shop. The test writes both values
 * into the backend store before logging in or opening any screen. It then follows each click by
 * building the next activity from the intent taken off the launching activity's shadow.
 */
package com.cyneren.wfx.module.shop.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.setting.shopInfoSetting.ShopSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wfx.backend.Backend;

/** The decorator of my own shop opens with the shop's saved cover switch and product list style. */
@RunWith(RobolectricTestRunner.class)
public class ShopDecoratorActivityTest {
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
    public void theDecoratorShowsTheShopsSavedCoverAndStyle() throws Exception {
        // The phone number keys the seeded account in the backend store, and its shopId selects
        // the shops row edited below.
        String shopId = backend.store.accountsByPhone.get("13800000000").shopId;
        JSONObject info = backend.store.table("shops").get(shopId).getJSONObject("info");
        // These edits come before login and before any screen opens, so every fetch the screens
        // make already sees them.
        info.put("show_cover", 1);
        info.put("product_list_style", "list");
        AppHost.logIn();
        // 店铺设置 in the product management screen's sheet.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startShopSettingActivity(host, null, 0);
        // getNextStartedActivity consumes the intent that startShopSettingActivity queued on the
        // host, so it must be read once, right after the start call.
        ShopSettingActivity setting = Robolectric.buildActivity(ShopSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        setting.findViewById(R.id.view_shop_decorator).performClick();
        ShopDecoratorActivity decorator = Robolectric.buildActivity(ShopDecoratorActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, decorator.findViewById(R.id.view_cover_setting).getVisibility());
        // The list style is checked on the MyShopDataBean extra handed to the decorator, not on a
        // view.
        MyShopDataBean shop = (MyShopDataBean) decorator.getIntent().getSerializableExtra("MyShopDataBean");
        assertEquals("list", shop.vshop.info.product_list_style);
    }
}
