/*
 * Robolectric test of switching supplier in the enterprise flavour. It seeds a second supplier and
 * a follow row that links the account's shop to it. It then logs straight into the enterprise main
 * screen, with the build's supplier already in preferences. The test taps the title to open the
 * supplier picker and picks the first row. It checks that the stored supplier id changed and that
 * a restarted main screen shows the new supplier. The flavour in force before the test is saved in
 * a field and put back after the backend stops.
 */
package com.cyneren.wfx.module.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.EnterpriseMainActivity;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import wfx.backend.Backend;
import wfx.backend.Store;

/** The enterprise dashboard's title switches the app to another supplier the shop distributes for. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSelectActivityTest {
    private Backend backend;
    /**
     * The flavour in force before the test; tearDown puts it back so tests run afterwards see the
     * same static value.
     */
    private ShopEXConstant.ENTERPRISE_TYPE flavour;

    @Before
    public void setUp() throws Exception {
        // The enterprise build (-Dwfx.flavour=enterprise).
        flavour = ShopEXConstant.ENTERPRISE_TYPE_VAR;
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.enterprise;
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        ShopEXConstant.ENTERPRISE_TYPE_VAR = flavour;
    }


    @Test
    public void theChosenSupplierBecomesTheAppsSupplierWithItsHome() throws Exception {
        Store store = backend.store;
        JSONObject first = store.rows("suppliers").get(0);
        // The second supplier reuses the first one's homepage object, so its home screen has
        // content to build. The insert returns the new row, and its generated supplier_id is read
        // from that row.
        String second = store.insert("suppliers", "supplier_id", store.row("supplier_title", "第二供货商", "supplier_avatar", "",
                "offline_open", 0, "level_name", "", "homepage", first.getJSONObject("homepage"))).getString("supplier_id");
        // The shop distributes for the second supplier too.
        String shopId = store.accountsByPhone.get("13800000000").shopId;
        // The follow row's id is the shop id and the supplier id joined by a bar, with b_status
        // success.
        store.insert("follows", "id", store.row("id", shopId + "|" + second, "b_id", shopId, "supplier_id", second,
                "b_status", "success", "source", "", "created_at", Store.now(), "top_at", 0L));
        // What the splash keeps from the version reply: the build's supplier.
        PreferenceUtil.getInstance().setSupplierId(first.getString("supplier_id"));
        EnterpriseMainActivity main = Robolectric.buildActivity(EnterpriseMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle();
        // The seeded first supplier must appear by title before the switch.
        assertTrue(AppStart.texts(main).contains("示例供货商"));

        main.findViewById(R.id.titleTv).performClick();
        // Settling returns the intent the title click started, and that intent is used to build
        // the picker.
        EnterpriseSelectActivity select = Robolectric.buildActivity(EnterpriseSelectActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
        assertTrue(AppStart.texts(select).contains("第二供货商"));
        ListView suppliers = (ListView) select.findViewById(R.id.listView);
        // Position 0 must be the second supplier for the stored-id check below to pass.
        suppliers.performItemClick(null, 0, 0);
        // Returns the restart intent, which must name the enterprise main screen.
        Intent restart = AppHost.settle();

        assertEquals(second, PreferenceUtil.getInstance().getSupplierId());
        assertEquals(EnterpriseMainActivity.class.getName(), restart.getComponent().getClassName());
        EnterpriseMainActivity again = Robolectric.buildActivity(EnterpriseMainActivity.class, restart).setup().get();
        AppHost.settle();
        // The rebuilt main screen has to show the new supplier's title, which proves it read the
        // changed preference.
        assertTrue(AppStart.texts(again).contains("第二供货商"));
    }
}
