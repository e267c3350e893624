/*
 * Runs the enterprise flavour. setUp seeds three trades for the logged-in shop and sets
 * ENTERPRISE_TYPE_VAR to enterprise. It checks that launch opens the login screen and that login
 * leads to EnterpriseMainActivity, then builds and settles that dashboard. One test compares the
 * dashboard's texts with the supplier and today's figures; the other opens product management
 * through a ylwfx URL and checks that every backend product title appears in its list. tearDown
 * restores the yl type, because the flag is static.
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
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.product.EnterpriseProductAllActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** The enterprise build (wfx.flavour=enterprise): its dashboard after the first login (with today's figures) and its product management. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {
    private Backend backend;
    private EnterpriseMainActivity home;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // For the dashboard's figures: a trade made and paid two days ago, one made today and unpaid, one made and paid today.
        Store store = backend.store;
        String shopId = store.accountsByPhone.get("13800000000").shopId;
        // The offset 2 * 24 * 3600 is two days counted in seconds, the unit these timestamps take.
        long now = Store.now(), before = now - 2 * 24 * 3600;
        // Paid two days ago, so it counts in neither of today's figures.
        store.insert("trades", "trade_id", store.row("shop_id", shopId, "financial_status", "paid", "total_price", "50.00",
                "paid_price", "50.00", "created_at", before, "paid_at", before));
        // Made today but unpaid: it counts as one of today's orders and adds nothing to today's
        // paid total.
        store.insert("trades", "trade_id", store.row("shop_id", shopId, "financial_status", "pending", "total_price", "30.00",
                "paid_price", "0.00", "created_at", now));
        // Made and paid today, so it counts in both figures.
        store.insert("trades", "trade_id", store.row("shop_id", shopId, "financial_status", "paid", "total_price", "20.00",
                "paid_price", "20.00", "created_at", now, "paid_at", now));
        // Set before launch and login, whose start screens the next lines check.
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.enterprise;
        // With no stored login, the enterprise build starts at the login screen.
        assertEquals(MobileLoginActivity.class.getName(), AppHost.launch().getComponent().getClassName());
        Intent main = AppHost.logIn();
        assertEquals(EnterpriseMainActivity.class.getName(), main.getComponent().getClassName());
        home = Robolectric.buildActivity(EnterpriseMainActivity.class, main).setup().get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        ShopEXConstant.ENTERPRISE_TYPE_VAR = ShopEXConstant.ENTERPRISE_TYPE.yl;
        backend.stop();
    }

    @Test
    public void theFirstLoginOpensTheDashboardOfTheVersionsSupplier() throws Exception {
        JSONObject supplier = backend.store.rows("suppliers").get(0);
        // The login stored the first supplier's id.
        assertEquals(supplier.getString("supplier_id"), PreferenceUtil.getInstance().getSupplierId());

        List<String> shown = AppStart.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(supplier.getString("supplier_title")) && shown.contains("今日订单")
                && shown.contains("我的店铺") && shown.contains("欢迎加入"));
        // Each figure's value stands above its label: today's trades, and what was paid today.
        assertEquals("2", shown.get(shown.indexOf("今日订单") - 1));
        // Today's orders are 2 (the 30.00 pending and the 20.00 paid one), and today's paid total
        // is 20.00; the 50.00 trade is two days old.
        assertEquals("20.00", shown.get(shown.indexOf("今日成交") - 1));
    }

    @Test
    public void productManagementListsTheSuppliersProducts() throws Exception {
        // Routes the product management URL as a page link would; settle returns the screen it
        // started.
        WebViewProcessHelper.processUrl(home, WebViewProcessHelper.NATIVE, "ylwfx:goodsmanager_mmzl");
        Intent next = AppHost.settle();
        EnterpriseProductAllActivity products = Robolectric.buildActivity(EnterpriseProductAllActivity.class, next).setup().get();
        AppHost.settle();

        assertTrue(AppStart.texts(products.getWindow().getDecorView()).contains("商品管理"));
        // The pull-to-refresh widget wraps the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) products.findViewById(R.id.p_gridview)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // Each row's view is made by the adapter with no recycled view, and all of its texts are
        // collected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppStart.texts(list.getAdapter().getView(i, null, list)));
        }
        // Every product in the backend must appear by title, whatever the row order.
        for (JSONObject product : backend.store.rows("products")) {
            assertTrue(rows.toString(), rows.contains(product.getString("title")));
        }
    }
}
