/*
 * Robolectric tests of group-buys, stored as pt_products rows, built on products the logged-in
 * shop sells. sell inserts a bproducts row directly into the store. edit drives the group-buy
 * editor through the UiHelper route and one button. pickFirstProduct walks from the list's create
 * button to the product picker's first row. The first test saves a new group-buy, changes its days
 * and then stops it. The second test creates a group-buy through the picker, passes the results
 * back up to the list, and checks that picking the same product again opens no editor and shows a
 * toast.
 */
package com.cyneren.wfx.module.groupCombination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.combinationgroup.CreateGroupBuySuccessActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import wfx.backend.Backend;

/** A group-buy made from the product picker, listed, and its product refused a second time. */
@RunWith(RobolectricTestRunner.class)
public class GroupCombinationTest {
    /**
     * Started, with a login, before each test; tests seed and read its store tables directly.
     */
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

    /** Puts the product on sale in my shop, as publishing it does; answers its shop product id. */
    private String sell(String title) {
        // Takes the first product row with this title; get(0) throws if the store holds none.
        JSONObject p = backend.store.rows("products", "title", title).get(0);
        // Uses the shop id that login left in preferences and copies the product's id, supplier
        // and price. Counters start at zero, prices and tags start empty, and the generated
        // bproduct_id is returned.
        return backend.store.insert("bproducts", "bproduct_id", backend.store.row("shop_id", PreferenceUtil.getInstance().getShopId(),
                "product_id", p.getString("product_id"), "team_id", "", "supplier_id", p.getString("supplier_id"), "price", p.getString("price"),
                "published", 1, "sell_count", 0, "visit", 0, "share_count", 0, "top_at", 0L, "prices", new JSONObject(), "tag_ids", new JSONArray()))
                .getString("bproduct_id");
    }

    /** Opens the group-buy editor as the list and the route createpintuan do, then saves or stops. */
    private EditGroupProductActivity edit(Activity host, String id, int requestCode, String days, int button) throws InterruptedException {
        // The empty string and the numbers 3 and 2 are passed unchanged. When days is left null,
        // the first test's saved group-buy ends up with group_days 2.
        UiHelper.startEditGroupProductByActivity(host, id, "", 3, 2, requestCode);
        // The editor is built from the intent the host recorded as started for a result.
        EditGroupProductActivity editor = Robolectric.buildActivity(EditGroupProductActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(host).getNextStartedActivity(); // also off the host's list, so that settle waits for the editor's load
        AppHost.settle();
        // A null days leaves the field as the editor loaded it.
        if (days != null) ((EditText) editor.findViewById(R.id.et_group_days)).setText(days);
        editor.findViewById(button).performClick();
        // Waits for the save or stop request to reach the backend before the caller reads the
        // store.
        AppHost.settle();
        return editor;
    }


    /** Opens the picker from the list's 创建 and taps its first product. */
    private GroupCombinationSelectActivity pickFirstProduct(GroupCombinationActivity list) throws InterruptedException {
        list.findViewById(R.id.tv_bar_right_title).performClick();
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        // Also removed from the plain started list, as in edit, so a later settle does not return
        // this picker intent.
        shadowOf(list).getNextStartedActivity();
        assertEquals(GroupCombinationSelectActivity.class.getName(), request.getComponent().getClassName());
        GroupCombinationSelectActivity picker = Robolectric.buildActivity(GroupCombinationSelectActivity.class, request).setup().get();
        AppHost.settle();
        ListView products = ((PullToRefreshListView) picker.findViewById(R.id.productListView)).getRefreshableView();
        Adapter adapter = products.getAdapter();
        // The pull-to-refresh list can wrap the adapter with headers. Unwrapping it keeps position
        // 0 on the first product rather than on a header.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        ((BaseAdapter) adapter).getView(0, null, products).performClick();
        return picker;
    }

    @Test
    public void theEditorOfAGroupBuyNotStartedChangesItOrStopsIt() throws Exception {
        Activity host = Robolectric.buildActivity(GroupCombinationActivity.class).setup().get();
        // A shop product id, not a group-buy id, makes the editor create a group-buy. Saving
        // without touching the days gives status 1 and group_days 2.
        edit(host, sell("有机大米 5kg"), 10, null, R.id.btn_save);
        JSONObject groupBuy = backend.store.rows("pt_products").get(0);
        assertEquals(1, groupBuy.getIntValue("status"));
        assertEquals(2, groupBuy.getIntValue("group_days"));

        EditGroupProductActivity editor = edit(host, groupBuy.getString("pt_product_id"), GroupCombinationActivity.REQUEST_GROUP_COMBINATION_EDIT, "5", R.id.btn_save);
        // The check relies on groupBuy showing the saved days without being read from the store
        // again.
        assertEquals(5, groupBuy.getIntValue("group_days"));
        // Editing an existing group-buy under the edit request code ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        editor = edit(host, groupBuy.getString("pt_product_id"), GroupCombinationActivity.REQUEST_GROUP_COMBINATION_EDIT, null, R.id.btn_stop);
        // The stop editor loads its days from the group-buy, so the field shows the 5 saved
        // earlier; stopping sets status 3.
        assertEquals("the group-buy's own days", "5", ((EditText) editor.findViewById(R.id.et_group_days)).getText().toString());
        assertEquals(3, groupBuy.getIntValue("status"));
    }

    @Test
    public void aGroupBuyMadeFromThePickerIsListedAndItsProductRefusedAgain() throws Exception {
        // Sold before the list is built, so the picker offers it as its first product.
        sell("高山绿茶 250g");
        GroupCombinationActivity list = Robolectric.buildActivity(GroupCombinationActivity.class).setup().get();
        AppHost.settle();

        GroupCombinationSelectActivity picker = pickFirstProduct(list);
        AppHost.settle();
        // Picking a product starts the editor for a result from the picker; that intent is also
        // removed from the plain list.
        Intent editRequest = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).getNextStartedActivity();
        EditGroupProductActivity editor = Robolectric.buildActivity(EditGroupProductActivity.class, editRequest).setup().get();
        editor.findViewById(R.id.btn_save).performClick();
        // Saving starts the success screen, which settle returns. It carries the new group-buy's
        // id, and the defaults give group_num 2 and group_days 3.
        Intent success = AppHost.settle();

        assertEquals(CreateGroupBuySuccessActivity.class.getName(), success.getComponent().getClassName());
        JSONObject groupBuy = backend.store.rows("pt_products").get(0);
        assertEquals(groupBuy.getString("pt_product_id"), success.getStringExtra("pt_product_id"));
        assertEquals(2, groupBuy.getIntValue("group_num"));
        assertEquals(3, groupBuy.getIntValue("group_days"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Results are passed up by hand. The editor's result goes to the picker, which then
        // finishes, and the picker's result goes to the list, which shows the product after
        // settling.
        shadowOf(picker).receiveResult(editRequest, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
        AppHost.settle();
        assertTrue(AppStart.texts(list).contains("高山绿茶 250g"));

        // Picking the same product again must start nothing, so settle returns null, and the toast
        // gives the reason.
        pickFirstProduct(list);
        assertNull("no editor", AppHost.settle());
        assertEquals("此商品已加入拼团", ShadowToast.getTextOfLatestToast());
    }
}
