/*
 * Runs one order confirmation through its refusals, in order, on a single screen. The order is
 * opened the way a web page would open it: a takeorder route is passed to WebViewProcessHelper
 * from a plain Activity. Ordering without an address is refused first. An address is then returned
 * by hand, a shipping way is picked on the first trade row, and payment is tried with the balance,
 * which is refused, and then with Alipay, which ends unpaid. The backend's trades table confirms
 * the receiver and the pending financial status.
 */
package com.cyneren.wfx.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/**
 * Confirm an order (from the web route takeorder, type 3) and pay: no address refused, a
 * balance below the total refused, the Alipay stand-in leaves it unpaid and the failure page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersConfirmActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Idles the main looper first, so any posted toast is shown before the latest one is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withAnAddressTheOrderIsPlacedAndAnUnpaidAlipayOpensTheFailurePage() throws Exception {
        AppHost.logIn();
        JSONObject product = backend.store.rows("products").get(0);
        // A bare Activity serves only as the Context the route is processed from.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewProcessHelper.processUrl(page, "native", "ylwfx:takeorder?good_id=" + product.getString("product_id") + "&takeordertype=3");
        OrdersConfirmActivity confirm = Robolectric.buildActivity(OrdersConfirmActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        confirm.findViewById(R.id.tv_order).performClick();
        assertEquals("收货地址不能为空", toast());

        confirm.findViewById(R.id.layout_address).performClick();
        Intent pick = AppHost.settle();
        Address_arrEntity address = new Address_arrEntity();
        address.name = "张三";
        address.mobile = "13900000002";
        address.province = "广东省";
        address.city = "深圳市";
        address.district = "南山区";
        address.address1 = "科技园1号";
        // The address is returned directly, as the address picker would return it; no customer_id
        // is given here.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address));
        AppHost.settle();
        ListView trades = (ListView) confirm.findViewById(R.id.orderConfirmLV);
        // The first position after the headers is the first trade row. getView builds that row
        // unattached, and its ship-way cell opens a list dialog.
        trades.getAdapter().getView(trades.getHeaderViewsCount(), null, trades).findViewById(R.id.ll_ship_way).performClick();
        // Item 0 picks the first shipping way in that dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        confirm.findViewById(R.id.tv_order).performClick();
        AppHost.settle();

        // The same pay dialog stays open after the balance refusal, so Alipay is tried on it.
        Dialog payWays = ShadowDialog.getLatestDialog();
        payWays.findViewById(R.id.rl_balance_pay).performClick();
        assertEquals("余额不足", toast());
        payWays.findViewById(R.id.rl_alipay).performClick();
        Intent result = AppHost.settle();

        assertEquals("支付失败", toast());
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The default is true, so only an explicit false passes.
        assertFalse(result.getBooleanExtra(Constants.PAY_RESULT, true));
        JSONObject trade = backend.store.rows("trades").get(0);
        assertEquals("张三", trade.getString("recv_name"));
        // The trade exists, but its financial status shows it was never paid.
        assertEquals("pending", trade.getString("financial_status"));
    }
}
