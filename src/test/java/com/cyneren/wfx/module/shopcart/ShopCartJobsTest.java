/*
 * Tests the cart tab of the main screen with two seeded products in the local cart database. The
 * selected total uses each product's vip_price. Ordering for a customer reaches the confirm screen
 * priced at retail_price. Both tests go through cartOfRiceAndTea, which clears the cart, stores
 * two of the first product and one of the second, switches to the cart tab and selects everything.
 * Items are written through the DAO rather than the product screens, so the rows take the format
 * that ShoppingCartLogic.parseSku2Shop builds.
 */
package com.cyneren.wfx.module.shopcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.logic.ShoppingCartLogic;
import com.cyneren.wfx.module.PlatformMainActivity;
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

/** The cart tab of the main screen prices its items from the server's answer; it orders them for a customer. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** As the order screen adds a product's SKU ("加入购物车"). */
    private void addToCart(ShoppingCartDao dao, JSONObject product, int quantity) {
        // Only the first SKU in sku_arr is used; its JSON is reparsed into a SkuBean so the count
        // can be set before the row is stored.
        SkuBean sku = JSON.parseObject(product.getJSONArray("sku_arr").getJSONObject(0).toJSONString(), SkuBean.class);
        sku.setNum(quantity);
        // The shop id comes from preferences, so this needs a logged-in session; the team id is
        // empty.
        dao.addShoppingBean(ShoppingCartLogic.parseSku2Shop(PreferenceUtil.getInstance().getShopId(), product.getString("supplier_id"), "",
                Collections.singletonList(sku), 1));
    }

    /** The cart tab holding two of the rice and one tea, all selected. */
    private PlatformMainActivity cartOfRiceAndTea(JSONObject rice, JSONObject tea) throws Exception {
        PlatformMainActivity main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        ShoppingCartDao dao = new ShoppingCartDao(main);
        // removeAll leaves the cart holding exactly these two lines, whatever the database held
        // before.
        dao.removeAll();
        addToCart(dao, rice, 2);
        addToCart(dao, tea, 1);

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3); // 购物车, of 选好货, 团队, 有料, 购物车, 我的
        AppHost.settle();
        // Selecting all is what puts both lines into the shown total and into the order.
        main.findViewById(R.id.cb_checked_all).performClick();
        return main;
    }

    @Test
    public void theSelectedItemsTotalTheShopsPrices() throws Exception {
        JSONObject rice = backend.store.rows("products").get(0);
        JSONObject tea = backend.store.rows("products").get(1);
        PlatformMainActivity main = cartOfRiceAndTea(rice, tea);

        // Worked example: vip_price values of 10.00 and 25.50 give 10.00*2 + 25.50 = 45.50, which
        // %.2f formats as ¥45.50 to match the text view exactly.
        double total = rice.getDoubleValue("vip_price") * 2 + tea.getDoubleValue("vip_price");
        assertEquals(String.format("¥%.2f", total), ((TextView) main.findViewById(R.id.tv_total_price)).getText().toString());
    }

    /** 代客下单 confirms the order at the customer's (retail) prices. */
    @Test
    public void orderingForACustomerConfirmsTheCustomersTotal() throws Exception {
        JSONObject rice = backend.store.rows("products").get(0);
        JSONObject tea = backend.store.rows("products").get(1);
        PlatformMainActivity main = cartOfRiceAndTea(rice, tea);
        main.findViewById(R.id.btn_orded).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_list)).performItemClick(0); // 代客下单

        // settle returns the intent the list click started, which should be the confirm screen.
        Intent confirmIntent = AppHost.settle();
        assertEquals(OrdersConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        OrdersConfirmActivity confirm = Robolectric.buildActivity(OrdersConfirmActivity.class, confirmIntent).setup().get();
        AppHost.settle();
        // The customer's order is priced with retail_price rather than vip_price, with the same
        // two-plus-one quantities.
        double total = rice.getDoubleValue("retail_price") * 2 + tea.getDoubleValue("retail_price");
        assertEquals(String.format("合计支付:¥%.2f", total), ((TextView) confirm.findViewById(R.id.priceInAllTv)).getText().toString());
    }
}
