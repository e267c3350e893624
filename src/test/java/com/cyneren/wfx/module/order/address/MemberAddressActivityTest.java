/*
 * Drives the address list and edit screens end to end against a backend that is started and logged
 * in before each test and stopped after it. The list opens through the address-manager helper, and
 * its bar button opens the editor. Every save, default change and delete is then checked against
 * the account's rows in passport_addresses. The steps must run in order, because later checks read
 * rows that earlier steps created.
 */
package com.cyneren.wfx.module.order.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.logic.UiHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wfx.backend.Backend;

/** My shipping addresses, from 地址管理: add one (an empty name refused), make another the default, delete one. */
@RunWith(RobolectricTestRunner.class)
public class MemberAddressActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Matches passport_id against the id kept in preferences by the log-in. Callers take index 0
     * as the address added first and index 1 as the one inserted later, so they rely on the order
     * in which the store returns rows.
     */
    private List<JSONObject> myAddresses() {
        return backend.store.rows("passport_addresses", "passport_id", PreferenceUtil.getInstance().getPassport_id());
    }

    @Test
    public void addSetDefaultAndDelete() throws Exception {
        UiHelper.startAddressManager(ShopexApplication.instance);
        // The helper only sends an intent, so the intent is taken from the application's shadow
        // and used to build the list screen.
        Intent toList = shadowOf(ShopexApplication.instance).getNextStartedActivity();
        ActivityController<MemberAddressActivity> controller = Robolectric.buildActivity(MemberAddressActivity.class, toList).setup();
        MemberAddressActivity list = controller.get();
        // AppHost.settle is called after each step that reaches the backend and before its outcome
        // is read.
        AppHost.settle();

        list.findViewById(R.id.tv_bar_right_title).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, toEdit).setup().get();
        // Saving with no receiver entered is refused with a toast. Its text is read from a view
        // inside the toast, because the toast shows a custom layout.
        edit.findViewById(R.id.tv_bar_right_title).performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName);
        assertEquals(edit.getString(R.string.empty_receive_men), toast.getText().toString());

        ((EditText) edit.findViewById(R.id.et_copty_address)).setText("张三 13900000001 广东省深圳市南山区科技园 1 号");
        // The parse button splits the pasted line. The checks below give the name, mobile, region
        // path and street it must yield.
        edit.findViewById(R.id.btn_ai_parse).performClick();
        AppHost.settle();
        edit.findViewById(R.id.tv_bar_right_title).performClick();
        // Saving asks for confirmation, and only the positive button sends the address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        JSONObject added = myAddresses().get(0);
        assertEquals("张三", added.getString("name"));
        assertEquals("13900000001", added.getString("mobile"));
        assertEquals("440000;440300;440305", added.getString("zip_code_path"));
        assertEquals("科技园 1 号", added.getString("address1"));
        // The first address of the account is expected back as the default.
        assertEquals(1, added.getIntValue("default_tag"));

        // The second address goes straight into the store with default_tag 0. The list learns of
        // it only through the pause and resume that follow, which make it reload.
        backend.store.insert("passport_addresses", "addr_id", backend.store.row("passport_id", added.getString("passport_id"),
                "name", "李四", "mobile", "13900000002", "address1", "徐汇路2号", "default_tag", 0));
        controller.pause().resume();
        AppHost.settle();
        ListView rows = (ListView) list.findViewById(R.id.sp_listView);
        assertEquals(2, rows.getAdapter().getCount());

        // Tapping row 1, the inserted address, moves the default to it. The first address must
        // lose its flag, so exactly one row keeps default_tag 1.
        rows.performItemClick(null, 1, 0);
        AppHost.settle();
        assertEquals(0, myAddresses().get(0).getIntValue("default_tag"));
        assertEquals(1, myAddresses().get(1).getIntValue("default_tag"));

        // The long-click listener is called directly. The first child of the dialog it opens is
        // clicked as the delete action.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        AppHost.settle();
        assertEquals(1, myAddresses().size());
        assertEquals("李四", myAddresses().get(0).getString("name"));
        // The adapter shrinks to one row without another pause and resume, so the list updates
        // itself after the delete.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
