/*
 * Drives MultiReceiverOrderActivity, which sends one SKU to several receivers. open logs in,
 * starts the screen through UiHelper with the first product's first SKU and quantity 1, and builds
 * it from the Intent settle returns. addReceiver clicks the footer of the receivers list and
 * answers the resulting pick with a fixed address. row forces a tall layout so RecyclerView binds
 * its rows, and recycler searches a view tree for the first RecyclerView. The tests then read
 * trades, payments and the account balance from the backend.
 */
package com.cyneren.wfx.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.order.coupon.SelectCouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** One product ordered for two receivers and paid from the balance; a coupon chosen for a receiver. */
@RunWith(RobolectricTestRunner.class)
public class MultiReceiverOrderActivityTest {
    private Backend backend;
    private Store.Account account;
    private JSONObject product;
    private MultiReceiverOrderActivity order;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // This is the backend's own Account object, so setting its deposit below changes the
        // balance the backend charges, and the test can read the charge back from it.
        account = backend.store.accountsByPhone.get("13800000000");
        product = backend.store.rows("products").get(0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void open() throws Exception {
        AppHost.logIn();
        String skuId = product.getJSONArray("sku_arr").getJSONObject(0).getString("sku_id");
        UiHelper.startMultiReceiverOrderActivity(RuntimeEnvironment.getApplication(), product.getString("product_id"), "", skuId, 1, false);
        order = Robolectric.buildActivity(MultiReceiverOrderActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
    }

    /** A receiver as the customer list hands it back. */
    private void addReceiver(String name) throws Exception {
        RecyclerView receivers = (RecyclerView) order.findViewById(R.id.receiversRecyclerView);
        // The footer sits at the adapter's last position, and its button starts the receiver pick.
        row(receivers, receivers.getAdapter().getItemCount() - 1).findViewById(R.id.footerBtn).performClick();
        Intent pick = AppHost.settle();
        Address_arrEntity address = new Address_arrEntity();
        address.name = name;
        address.mobile = "13900000003";
        address.province = "上海市";
        address.city = "上海市";
        address.district = "徐汇区";
        address.address1 = "漕溪北路1号";
        // The pick's result is handed straight to the order screen, as the customer list would
        // return it.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address).putExtra("customer_id", ""));
        AppHost.settle();
    }

    /** The view of a list row, once the list is laid out tall enough to show every row. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout, RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null. A height of 20000 px leaves room for
        // every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView recycler(View view) {
        // Depth-first: a group's children are checked in order, the first RecyclerView found is
        // returned, and null is returned if there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void twoReceiversGetATradeEachPaidTogetherFromTheBalance() throws Exception {
        // A balance of 1000 leaves enough room to pay for both receivers' trades.
        account.deposit = 1000;
        open();
        addReceiver("李四");
        addReceiver("王五");

        order.findViewById(R.id.tv_order).performClick();
        // The pay dialog's balance option opens a confirm AlertDialog; its positive button submits
        // the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_balance_pay).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = AppHost.settle();

        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        List<JSONObject> trades = backend.store.rows("trades");
        // One trade is stored per receiver, in the order the receivers were added.
        assertEquals("李四", trades.get(0).getString("recv_name"));
        assertEquals("王五", trades.get(1).getString("recv_name"));
        JSONObject payment = backend.store.table("payments").get(result.getStringExtra(Constants.ORDER_ID));
        assertEquals("paid", payment.getString("status"));
        // One payment covers both trades. With an amount of, say, 170.40, the balance must end at
        // 829.60; the 0.001 delta absorbs double rounding.
        assertEquals(1000 - payment.getDoubleValue("amount"), account.deposit, 0.001);
    }

    @Test
    public void aChosenCouponComesOffTheReceiversTotal() throws Exception {
        // A coupon owned by this account, worth 10.00 off a 50.00 minimum. It is valid from now
        // for 86400 seconds and tied to the product's supplier.
        JSONObject coupon = backend.store.insert("coupons", "id", backend.store.row("passport_id", account.passportId, "title", "满50减10",
                "value", "10.00", "full", "50.00", "start_time", Store.now(), "end_time", Store.now() + 86400, "product_type", 0,
                "product_ids", new JSONArray(), "coupon_num", 1, "supplier_id", product.getString("supplier_id"), "used", 0));
        open();
        addReceiver("李四");
        RecyclerView receivers = (RecyclerView) order.findViewById(R.id.receiversRecyclerView);

        // Position 1 holds the receiver just added, and its coupon cell opens the coupon chooser.
        row(receivers, 1).findViewById(R.id.couponItemView).performClick();
        Intent pick = AppHost.settle();
        SelectCouponActivity select = Robolectric.buildActivity(SelectCouponActivity.class, pick).setup().get();
        // The chooser's list sits inside its fragment container, so it is found by searching.
        // Clicking the first row sets the chooser's result.
        row(recycler(select.findViewById(R.id.fragmentContent)), 0).performClick();
        // The chooser's result code and Intent are passed back to the order screen by hand.
        shadowOf(order).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals(coupon.getString("id"), shadowOf(select).getResultIntent().getStringExtra("key_coupon_id"));
        // Calling row lays the list out again, so the row is rebound with the new total before it
        // is read.
        TextView total = (TextView) row(receivers, 1).findViewById(R.id.priceInAllTv);
        // 55.20 for the SKU, 30.00 express for its 5 kg, less the coupon's 10.00.
        assertEquals("合计: ¥75.20", total.getText().toString());
    }
}
