/*
 * Checks the payment result page against a payment written directly into the backend. setUp
 * inserts a trade of 69.00 for the account and a paid deposit payment that lists that trade, and
 * then logs in. open starts the page through UiHelper with the success flag and that trade id,
 * then settles twice. A success shows the payment's way and title, and its right bar button opens
 * the order list. On a failure, the pay button opens the order detail.
 */
package com.cyneren.wfx.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.MyOrder.MyOrdersListActivity;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;
import wfx.backend.Store;

/** The payment result page shows the payment the stand-in holds and leads to the orders. */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {
    private Backend backend;
    private String tradeId;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        Store.Account account = backend.store.accountsByPhone.get("13800000000");
        // insert returns the stored row, and the trade_id filled in for it is read from that row.
        tradeId = backend.store.insert("trades", "trade_id", backend.store.row("shop_id", account.shopId, "passport_id", account.passportId,
                "total_price", "69.00", "discount_price", "0.00", "trade_item_arr", new JSONArray())).getString("trade_id");
        // trade_ids lists the trade, which links the page's trade id to this payment.
        backend.store.insert("payments", "pay_id", backend.store.row("passport_id", account.passportId, "trade_ids",
                new JSONArray().fluentAdd(tradeId), "amount", "69.00", "status", "paid", "payment_type", "deposit",
                "title", "预存款支付", "paid_at", Store.now()));
        // Logging in comes last, after both rows exist.
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private PayResultActivity open(boolean success) throws Exception {
        UiHelper.startPayResultPage(RuntimeEnvironment.getApplication(), success, tradeId, false);
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, AppHost.settle()).setup().get();
        // The second settle lets the page's own request finish before its text views are read.
        AppHost.settle();
        return page;
    }

    @Test
    public void aPaidOrderShowsItsPaymentAndDoneOpensTheOrderList() throws Exception {
        PayResultActivity page = open(true);

        // A payment of type deposit must be shown with this balance label.
        assertEquals("余额", ((TextView) page.findViewById(R.id.tv_pay_way)).getText().toString());
        assertEquals("预存款支付", ((TextView) page.findViewById(R.id.tv_goods_name)).getText().toString());
        page.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals(MyOrdersListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedPaymentLeadsToTheOrdersDetail() throws Exception {
        PayResultActivity page = open(false);

        page.findViewById(R.id.tv_pay).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
