/*
 * Exercises the 我的 tab and the screens it opens against a fresh backend that each test seeds
 * through its store. setUp sets the guide preference before launch, logs in, builds the main
 * activity from the intent logIn returns and switches to the last tab. placeOrder and post create
 * orders over HTTP with the app's own network manager, so the screens read back real backend rows.
 * Tests compare the texts a screen renders, gathered by AppStart.texts, with store rows.
 * currentList pulls the list out of whichever orders page the pager shows.
 */
package com.cyneren.wfx.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.MyOrder.MyOrdersListActivity;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;
import com.cyneren.wfx.module.mine.refundTrade.RefundTradeActivity;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewActivity;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import wfx.backend.Backend;

/** From the 我的 tab of the main screen: the tab, my orders (by tab), an order's detail (refunds) and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private Backend backend;
    /**
     * Rebuilt by every setUp; tests start their clicks from its 我的 tab.
     */
    private PlatformMainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Set before launch so the launch path already sees this guide flag.
        PreferenceUtil.getInstance().setGuideIsNotFIRST(true);
        AppHost.launch();
        // The main activity is built from the intent that logIn hands back rather than from a
        // default intent.
        main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(4); // 我的, the last of 选好货, 团队, 有料, 购物车, 我的
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Places an order (one payment) for one receiver per quantity of the first product, as the order screen posts it; returns its id. */
    private String placeOrder(int... quantities) throws Exception {
        JSONObject product = backend.store.rows("products").get(0);
        JSONObject sku = product.getJSONArray("sku_arr").getJSONObject(0);
        List<JSONObject> trades = new ArrayList<>();
        for (int quantity : quantities) {
            // Every trade uses the first stored product and its first SKU, so tests depend on the
            // store holding at least one product with a SKU.
            trades.add(backend.store.row("supplier_id", product.getString("supplier_id"), "shipping", backend.store.row("value", "express"),
                    "address", backend.store.row("name", "收货人" + quantity, "mobile", "13900000000", "province", "北京市", "city", "北京市",
                            "district", "朝阳区", "address1", "建国路1号"),
                    "trade_item_arr", JSON.parseArray("[]").fluentAdd(backend.store.row("product_id", product.getString("product_id"),
                            "sku_id", sku.getString("sku_id"), "quantity", quantity))));
        }
        // The trades go out as one JSON string in the form field "trades"; the returned
        // batch_pay_id is also the key by which the store's trades rows are filtered later.
        return post("/api/s-trade/s-trade/v1/batch-create", "trades", JSON.toJSONString(trades)).getString("batch_pay_id");
    }

    /**
     * Posts form fields and returns the "data" object of the JSON reply, which is null when the
     * reply has no such key.
     */
    private static JSONObject post(String path, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key/value pairs and an odd trailing key is dropped, so ("a", "1",
        // "b") sends only a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        // Try-with-resources closes the response after the body has been read.
        try (Response response = NetWorkManager.post().url(path).params(params).buildRequest().build().execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }

    @Test
    public void theMineTabShowsTheShopAndOpensTheLevelPageOnTheWebDomain() throws Exception {
        List<String> texts = AppStart.texts(main.getWindow().getDecorView());
        // Either the shop name or the owner name is accepted here.
        assertTrue(texts.toString(), texts.contains("示例小店") || texts.contains("示例店主"));
        assertTrue(texts.toString(), texts.contains("小白"));

        main.findViewById(R.id.levelNameIv).performClick();
        // The level page is started from the application context, so the intent is read from the
        // application's shadow.
        Intent page = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(YLBaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Checks that the level URL is built on the web domain and passed under KEY_URL.
        assertEquals("http://m.shopnet.example/webapi/level/get_shop_level_direct", page.getStringExtra(com.cyneren.wfx.comm.Constants.KEY_URL));
    }

    @Test
    public void twoOrdersListUnderTheirTabsAndOneOpensItsDetail() throws Exception {
        // The first batch holds two trades of quantities 1 and 2; the second holds one trade of
        // quantity 3.
        String first = placeOrder(1, 2);
        String second = placeOrder(3);
        backend.store.accountsByPhone.get("13800000000").deposit = 1000;
        // Only the second batch is paid, from a deposit of 1000 set just before, so the two
        // batches end up in different states.
        post("/api/nova-cashier/checkout/pay/deposit/pay", "trade_id", second);

        main.findViewById(R.id.rl_allOrders).performClick();
        // settle returns the intent that the click started, and the list activity is built from
        // it.
        Intent list = AppHost.settle();
        MyOrdersListActivity orders = Robolectric.buildActivity(MyOrdersListActivity.class, list).setup().get();
        AppHost.settleAfter(300); // the lists load 300 ms after their page shows

        ListView all = currentList(orders);
        // Two rows for three trades: each row is one payment batch, the newest first.
        assertEquals(2, all.getAdapter().getCount());
        List<String> newest = AppStart.texts(all.getAdapter().getView(0, null, all));
        // 共N件 counts item lines rather than quantity: the paid batch has a single line of quantity
        // 3 and shows 共1件, while the unpaid one has two lines and shows 共2件.
        assertTrue(newest.toString(), newest.contains("待发货") && newest.contains("共1件") && newest.contains("收货人3"));
        List<String> older = AppStart.texts(all.getAdapter().getView(1, null, all));
        assertTrue(older.toString(), older.contains("待支付") && older.contains("共2件"));

        ((ViewPager) orders.findViewById(R.id.ordersListViewPager)).setCurrentItem(1);
        AppHost.settleAfter(300); // the lists load 300 ms after their page shows
        ListView pending = currentList(orders);
        // The second page lists only one of the two batches.
        assertEquals(1, pending.getAdapter().getCount());

        // Row 1 is the older, unpaid batch; its detail intent carries the batch pay id as
        // trade_id.
        all.getAdapter().getView(1, null, all).findViewById(R.id.all_content).performClick();
        Intent detailIntent = AppHost.settle();
        assertEquals(first, detailIntent.getStringExtra("trade_id"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        AppHost.settle();

        // The expected totals are summed over every trade of the batch, then formatted with two
        // decimals as the screen prints them.
        double items = 0, shipping = 0;
        for (JSONObject trade : backend.store.rows("trades", "batch_pay_id", first)) {
            items += trade.getDoubleValue("total_items_price");
            shipping += trade.getDoubleValue("shipping_price");
        }
        List<String> shown = AppStart.texts(detail.getWindow().getDecorView());
        // x1 and x2 are the quantities of the batch's two item lines.
        assertTrue(shown.toString(), shown.contains(String.format("商品金额：¥%.2f", items)) && shown.contains(String.format("运费：¥%.2f", shipping))
                && shown.contains(String.format("订单总额：¥%.2f", items + shipping)) && shown.contains("x1") && shown.contains("x2"));
    }

    @Test
    public void anOrderWithARefundListsUnderRefunds() throws Exception {
        // This order gets no refund, so the refund list must leave it out.
        placeOrder(1);
        String refunded = placeOrder(2);
        JSONObject trade = backend.store.rows("trades", "batch_pay_id", refunded).get(0);
        // A refund row with status apply is stored against the second order's trade, and the list
        // shows it as 退款中.
        backend.store.insert("refunds", "id", backend.store.row("trade_id", trade.getString("trade_id"), "shop_id", trade.getString("shop_id"),
                "status", "apply"));

        main.findViewById(R.id.rl_refund).performClick();
        RefundTradeActivity refunds = Robolectric.buildActivity(RefundTradeActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        ListView list = (ListView) refunds.findViewById(R.id.lv_mine_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row is identified by its receiver, 收货人2, which comes from quantity 2.
        assertTrue(AppStart.texts(row).toString(), AppStart.texts(row).contains("收货人2") && AppStart.texts(row).contains("退款中"));
    }

    @Test
    public void turningAnEventsRemindersOffTurnsOffItsPushAndSms() throws Exception {
        // Navigates settings, then notifications, then the customer-pay event, building each
        // screen from the intent that the previous click started.
        main.findViewById(R.id.layout_my_setting).performClick();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, AppHost.settle()).setup().get();
        settings.findViewById(R.id.tv_setting_notify).performClick();
        MySettingNotifyActivity events = Robolectric.buildActivity(MySettingNotifyActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
        events.findViewById(R.id.layout_customer_pay).performClick();
        MySettingNotifySetActivity payEvent = Robolectric.buildActivity(MySettingNotifySetActivity.class, AppHost.settle()).setup().get();
        assertTrue(AppStart.texts(payEvent.getWindow().getDecorView()).contains("顾客支付"));

        payEvent.findViewById(R.id.layout_close_notify).performClick();
        AppHost.settle();

        // Every stored setting of the logged-in shop is checked, not just the changed one.
        String shopId = PreferenceUtil.getInstance().getShopId();
        for (Object o : backend.store.table("notify_settings").get(shopId).getJSONArray("settings")) {
            JSONObject setting = (JSONObject) o;
            boolean paid = "trade_paid".equals(setting.getString("event_type"));
            // After the switch-off only the trade_paid entry has notify_push 2 and every other
            // entry keeps 1, while notify_sms is 2 on every entry.
            assertEquals(setting.toString(), paid ? 2 : 1, setting.getIntValue("notify_push"));
            assertEquals(2, setting.getIntValue("notify_sms"));
        }
    }

    /**
     * Asks the pager's adapter for the item at the current page, relying on it to hand back the
     * fragment already on screen, then unwraps the pull-to-refresh wrapper to its inner ListView.
     */
    private static ListView currentList(MyOrdersListActivity orders) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.ordersListViewPager);
        android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) pager.getAdapter()
                .instantiateItem(pager, pager.getCurrentItem());
        return ((cn.handmark.pulltorefresh.library.PullToRefreshListView) fragment.getView().findViewById(R.id.ordersListView)).getRefreshableView();
    }
}
