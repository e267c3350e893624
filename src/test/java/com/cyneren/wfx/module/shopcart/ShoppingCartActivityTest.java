/*
 * Tests the purchase path from the standalone cart screen. Two units of the first SKU of the first
 * seeded product go into the cleared local cart, everything is selected, and the second option of
 * the order dialog is taken. The test then looks up the temporary trade that the backend stored
 * under the id in the confirm screen's intent and checks its total.
 */
package com.cyneren.wfx.module.shopcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.module.order.OrdersConfirmActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import wfx.backend.Backend;

/** The cart's chosen items are ordered as a purchase (采购下单), which opens the order to confirm. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {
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
    public void checkingOutTheCartMakesATradeToConfirm() throws Exception {
        AppHost.logIn();
        JSONObject product = backend.store.rows("products").get(0);
        // The first SKU's JSON is reparsed into a SkuBean so its count can be set to two before
        // storing.
        SkuBean sku = JSON.parseObject(product.getJSONArray("sku_arr").getJSONObject(0).toJSONString(), SkuBean.class);
        sku.setNum(2);
        ShoppingCartDao cart = new ShoppingCartDao(org.robolectric.RuntimeEnvironment.getApplication());
        cart.removeAll();
        // The shop id is read from preferences, which the logIn call above fills; the team id is
        // empty.
        cart.addShoppingBean(ShoppingCartLogic.parseSku2Shop(PreferenceUtil.getInstance().getShopId(), product.getString("supplier_id"), "",
                Collections.singletonList(sku), 1));
        // The cart screen is built without an intent and reads its lines from the local database
        // filled above.
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        AppHost.settle();

        screen.findViewById(R.id.cb_checked_all).performClick();
        screen.findViewById(R.id.btn_orded).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_list);
        // Position 1 of the dialog's list is the purchase option, the same choice the other cart
        // tests label 采购.
        shadowOf(ways).performItemClick(1);
        Intent next = AppHost.settle();

        assertEquals(OrdersConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The confirm intent's Constants.ORDER_ID extra is the key of the row in tmp_trades.
        JSONObject trade = backend.store.table("tmp_trades").get(next.getStringExtra(Constants.ORDER_ID));
        // Worked example: a vip_price of 12.5 gives 12.5*2 = 25.0, formatted as "25.00"; the
        // comparison is by string, so the stored total must have exactly two decimals.
        assertEquals(String.format("%.2f", product.getDoubleValue("vip_price") * 2), trade.getString("total_price"));
    }
}
