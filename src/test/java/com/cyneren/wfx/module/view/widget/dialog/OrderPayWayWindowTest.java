/*
 * Seeds a pending order and its pending payment for the logged-in test account, with a balance of
 * 100. It sends a web page's payview route for that order, picks balance payment in the pay-way
 * dialog and confirms. It expects the pay-result screen with success, both records marked paid,
 * and the balance reduced by the order's 69.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.order.PayResultActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import wfx.backend.Backend;
import wfx.backend.Store;

/** A web page's payview route pays an existing order from the balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayWayWindowTest {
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
    public void theBalancePaysTheOrderAndOpensTheSuccessPage() throws Exception {
        Store.Account account = backend.store.accountsByPhone.get("13800000000");
        // A balance of 100 covers the 69.00 order, so the balance option can pay in full.
        account.deposit = 100;
        JSONObject trade = backend.store.insert("trades", "trade_id", backend.store.row("shop_id", account.shopId,
                "passport_id", account.passportId, "total_price", "69.00", "financial_status", "pending", "trade_item_arr", new JSONArray()));
        JSONObject payment = backend.store.insert("payments", "pay_id", backend.store.row("passport_id", account.passportId,
                "trade_ids", new JSONArray().fluentAdd(trade.getString("trade_id")), "amount", "69.00", "status", "pending"));
        // Called only for its login side effect; the returned main-screen intent is not used.
        AppHost.logIn();
        // A bare Activity hosts the route, so no app screen is involved before the pay dialog.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewProcessHelper.processUrl(page, "native", "ylwfx:payview?order_type=1&order_id=" + trade.getString("trade_id") + "&total_price=69.00");
        AppHost.settle();
        // The latest dialog is the pay-way window; this picks its balance row.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_balance_pay).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = AppHost.settle();

        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra(Constants.PAY_RESULT, false));
        assertEquals("paid", payment.getString("status"));
        assertEquals("paid", trade.getString("financial_status"));
        // 100 − 69 = 31, compared with a small tolerance because deposit is a floating-point
        // number.
        assertEquals(31, account.deposit, 0.001);
    }
}
