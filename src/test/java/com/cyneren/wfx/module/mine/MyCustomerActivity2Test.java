/*
 * Checks the customer list, the add-customer path and the edit path against the backend's
 * customers table for the logged-in shop. setUp logs in and keeps the list's controller so a test
 * can pause and resume it to reload. Adding goes through pasted text that is parsed into fields,
 * first a short mobile that is refused, then a valid one that is confirmed. Editing starts from a
 * customer inserted straight into the store and opened from the list.
 */
package com.cyneren.wfx.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.order.address.EditCustomerActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wfx.backend.Backend;

/** 我的客户: add a customer (a bad mobile refused), open a customer and edit them. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomerActivity2Test {
    private Backend backend;
    /**
     * Kept as a controller rather than an activity so pause and resume can be driven.
     */
    private ActivityController<MyCustomerActivity2> controller;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
        controller = Robolectric.buildActivity(MyCustomerActivity2.class).setup();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads from the store on each call, so each assertion sees the current rows.
     */
    private List<JSONObject> customers() {
        return backend.store.rows("customers", "shop_id", PreferenceUtil.getInstance().getShopId());
    }

    @Test
    public void addACustomer() throws Exception {
        controller.get().findViewById(R.id.tv_bar_right_title).performClick();
        Intent toNew = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), toNew.getComponent().getClassName());
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, toNew).setup().get();
        ((EditText) edit.findViewById(R.id.et_copty_address)).setText("赵六 13900000004 北京市北京市朝阳区建国路4号");
        // The parse button fills the name, mobile and address fields from the pasted text.
        edit.findViewById(R.id.btn_ai_parse).performClick();
        AppHost.settle();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("老赵");

        ((EditText) edit.findViewById(R.id.et_addres_mobile)).setText("1390000");
        edit.findViewById(R.id.tv_bar_right_title).performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName);
        assertEquals(edit.getString(R.string.error_mobile_format), toast.getText().toString());
        // Nothing is stored when the mobile is refused.
        assertTrue(customers().isEmpty());

        ((EditText) edit.findViewById(R.id.et_addres_mobile)).setText("13900000004");
        edit.findViewById(R.id.tv_bar_right_title).performClick();
        // Saving with a valid mobile needs its confirm dialog accepted before the request goes
        // out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(edit.isFinishing());
        JSONObject customer = customers().get(0);
        assertEquals("老赵", customer.getString("nickname"));
        assertEquals("13900000004", customer.getString("mobile"));
        // Only the street part of the pasted address ends up in address1.
        assertEquals("建国路4号", customer.getJSONArray("address_arr").getJSONObject(0).getString("address1"));

        // The list reflects the new customer only after a pause and resume cycle.
        controller.pause().resume();
        AppHost.settle();
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.lv_mine_list)).getAdapter().getCount());
    }

    @Test
    public void editACustomer() throws Exception {
        // Inserted with a fixed customer_id and no addresses, so it is the only row when the list
        // reloads.
        backend.store.insert("customers", "customer_id", backend.store.row("customer_id", "900", "shop_id",
                PreferenceUtil.getInstance().getShopId(), "nickname", "王五", "truename", "王五", "mobile", "13900000003",
                "note", "", "address_arr", new JSONArray()));
        controller.pause().resume();
        AppHost.settle();
        ((ListView) controller.get().findViewById(R.id.lv_mine_list)).performItemClick(null, 0, 0);
        Intent toDetail = shadowOf(controller.get()).getNextStartedActivity();
        MyCustomerDetailActivity detail = Robolectric.buildActivity(MyCustomerDetailActivity.class, toDetail).setup().get();
        AppHost.settle();
        // The detail screen's title is the customer's name.
        assertEquals("王五", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        detail.findViewById(R.id.layout_customer_detail_header).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivity();
        EditCustomerActivity edit = Robolectric.buildActivity(EditCustomerActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("王五五");
        ((EditText) edit.findViewById(R.id.et_note)).setText("老客户");
        edit.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();

        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        JSONObject customer = customers().get(0);
        // The nickname field's edit is stored under truename.
        assertEquals("王五五", customer.getString("truename"));
        assertEquals("老客户", customer.getString("note"));
    }
}
