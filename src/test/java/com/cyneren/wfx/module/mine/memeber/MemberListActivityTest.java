/*
 * Checks the checkout path for picking a customer's address. A customer with one address is
 * inserted straight into the backend's customers table under the logged-in shop.
 * MemberListActivity is then opened with the extras the order confirmation screen uses. Clicking
 * the customer opens MemberAddressActivity, and clicking its address finishes that screen with a
 * result. Robolectric does not pass results between separately built activities, so that result is
 * fed back to the list by hand; the list must then finish and pass the customer id on.
 */
package com.cyneren.wfx.module.mine.memeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.module.order.address.MemberAddressActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;
import wfx.backend.Store;

/** At checkout, pick a customer, then one of their addresses; the address goes back to the order. */
@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Logging in saves the shop id that the inserted customer is filed under.
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aCustomersAddressIsReturnedToTheOrder() throws Exception {
        Store store = backend.store;
        String shopId = PreferenceUtil.getInstance().getShopId();
        JSONArray addresses = new JSONArray();
        addresses.add(store.row("addr_id", "901", "name", "王五", "mobile", "13900000003", "province", "上海市",
                "city", "上海市", "district", "徐汇区", "address1", "漕溪路3号", "zip_code_path", "310000;310100;310104", "default_tag", 1));
        // Filed under the logged-in shop's id so that the member list loads it; the id 900 is what
        // both result Intents must carry back.
        store.insert("customers", "customer_id", store.row("customer_id", "900", "shop_id", shopId, "nickname", "王五",
                "truename", "王五", "mobile", "13900000003", "note", "", "address_arr", addresses));

        // As OrdersConfirmActivity opens it for an order sent to a customer.
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class);
        toList.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_CUSTOMER());
        toList.putExtra("key_choose_address", true);
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class, toList).setup().get();
        // Settling lets the list request return before the adapter is counted.
        AppHost.settle();
        ListView customers = ((PullToRefreshListView) list.findViewById(R.id.memberListView)).getRefreshableView();
        assertEquals(1, customers.getAdapter().getCount());

        // A null view with position 0 and id 0 is enough to fire the item click listener for the
        // first customer.
        customers.performItemClick(null, 0, 0);
        Intent toAddresses = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberAddressActivity.class.getName(), toAddresses.getComponent().getClassName());
        MemberAddressActivity chooser = Robolectric.buildActivity(MemberAddressActivity.class, toAddresses).setup().get();
        AppHost.settle();
        ((ListView) chooser.findViewById(R.id.sp_listView)).performItemClick(null, 0, 0);

        assertTrue(chooser.isFinishing());
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals("900", picked.getStringExtra("customer_id"));
        assertEquals("漕溪路3号", ((Address_arrEntity) picked.getSerializableExtra("address")).getAddress1());
        // The chooser's result is delivered to the list by hand, paired with the Intent the list
        // started.
        shadowOf(list).receiveResult(toAddresses, Activity.RESULT_OK, picked);
        assertTrue(list.isFinishing());
        assertEquals("900", shadowOf(list).getResultIntent().getStringExtra("customer_id"));
    }
}
