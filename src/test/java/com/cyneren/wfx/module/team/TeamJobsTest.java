/*
 * Tests flows around a seeded supplier's official team and the seeded shop. They cover joining the
 * team, listing the team's suppliers, the supplier's page with its phone, distributor application,
 * product list and share, and putting two supplier products on a team the shop owns. setUp opens
 * the main screen after login and keeps the first supplier row and its official_team_id. Screens
 * are chained by building each activity from the intent settle returns. Views are located with
 * shown, which skips hidden branches, and firstList; texts are gathered by AppStart.texts, and
 * outcomes are checked against rows in the backend store.
 */
package com.cyneren.wfx.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.product.ProductAllActivity;
import com.cyneren.wfx.module.team.Supplier.SupplierListActivity;
import com.cyneren.wfx.module.team.teamProductManage.TeamShopProductManageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** The supplier's official team, open to all: join it, its suppliers and the supplier's page; its products on my team. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    private Backend backend;
    private PlatformMainActivity main;
    private JSONObject supplier;
    private String teamId;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle();
        // The first supplier row is the one whose official team, page and products every test
        // uses.
        supplier = backend.store.rows("suppliers").get(0);
        teamId = supplier.getString("official_team_id");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The shown view with this id (itself and its parents visible), or null. */
    private static View shown(View view, int id) {
        // An invisible or gone view returns null without searching its children, so a match is
        // found only when it and every ancestor down from the start view are VISIBLE; the first
        // such match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the start view itself if it is a ListView, otherwise the
     * first ListView among its descendants, or null; visibility is not checked.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void joiningAnOpenTeamMakesTheShopAMemberAtOnce() throws Exception {
        UiHelper.startTeamBusinessPage(main, "", "", teamId);
        TeamBusinessActivity team = Robolectric.buildActivity(TeamBusinessActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        // Searching from the decor view with shown means the apply button must be visible along
        // its whole path, not merely present.
        View apply = shown(team.getWindow().getDecorView(), R.id.welcomeTeamApplyTv);
        assertTrue(AppStart.texts(apply).contains("申请加入"));
        apply.performClick();
        AppHost.settle();

        String shopId = PreferenceUtil.getInstance().getShopId();
        // Exactly one membership row with status success for this shop shows the join took effect
        // at once, without a pending step.
        assertEquals(1, backend.store.rows("team_members", "team_id", teamId, "b_id", shopId, "status", "success").size());
        // The new member's entry page offers the team's chat instead of the application.
        assertEquals(Arrays.asList("进入群聊"), AppStart.texts(shown(team.getWindow().getDecorView(), R.id.welcomeTeamApplyTv)));
    }

    @Test
    public void theTeamsSuppliersShowTheirCertification() throws Exception {
        UiHelper.startSupplierListActivity(main, teamId);
        SupplierListActivity suppliers = Robolectric.buildActivity(SupplierListActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        ListView list = firstList(suppliers.findViewById(R.id.contentLayout));
        // A count of one means the team lists only this supplier, so row 0 is its row.
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = AppStart.texts(list.getAdapter().getView(0, null, list));
        // On failure, the row's texts are printed as the assertion message.
        assertTrue(row.toString(), row.contains(supplier.getString("supplier_title"))
                && row.contains(supplier.getJSONObject("auth_info").getString("name")));
    }

    @Test
    public void theSupplierPageCallsItsServicePhoneAndTakesTheShopAsDistributor() throws Exception {
        UiHelper.startSupplierTeamHostActivityBySupplierId(main, supplier.getString("supplier_id"));
        SupplierTeamHostActivity page = Robolectric.buildActivity(SupplierTeamHostActivity.class, AppHost.settle()).setup().get();
        AppHost.settleAfter(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.qqTv).getVisibility());

        page.findViewById(R.id.telTv).performClick();
        Intent dial = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dial intent's data must be tel: followed by the kefu field of the supplier's info.
        assertEquals("tel:" + supplier.getJSONObject("info").getString("kefu"), dial.getDataString());

        page.findViewById(R.id.applyTv).performClick();
        AppHost.settle();
        assertEquals("你已成为分销商", ShadowToast.getTextOfLatestToast());
        // Exactly one follows row with b_status success for this supplier records the shop as its
        // distributor.
        assertEquals(1, backend.store.rows("follows", "supplier_id", supplier.getString("supplier_id"), "b_status", "success").size());

        page.findViewById(R.id.allProductsTv).performClick();
        Intent all = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(supplier.getString("supplier_id"), all.getStringExtra("supplier_id"));
        // 分享 → 复制链接 (the last option) copies the share's title, text and link.
        page.findViewById(R.id.tv_bar_right_title).performClick();
        GridView options = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_options);
        options.performItemClick(null, options.getCount() - 1, 0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must begin with the supplier's title followed by a space.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(supplier.getString("supplier_title") + " "));
    }

    /** The owner of a team working with the supplier (its distributor) puts two of its products on the team, shown at retail. */
    @Test
    public void anOwnerPutsTwoOfTheSuppliersProductsOnHisTeam() throws Exception {
        Store store = backend.store;
        String shopId = PreferenceUtil.getInstance().getShopId();
        String supplierId = supplier.getString("supplier_id");
        // The shop's own team comes from TeamScreens.team with "open" as passed; its products are
        // checked below.
        String myTeam = TeamScreens.team(store, store.accountsByPhone.get("13800000000"), "open").getString("id");
        // Both links are inserted straight into the store before any screen opens: the
        // team-supplier row owned by the shop, and a follows row keyed "shopId|supplierId", so the
        // shop is already the supplier's distributor.
        store.insert("team_suppliers", "id", store.row("team_id", myTeam, "supplier_id", supplierId, "owner_b_id", shopId, "status", "success"));
        store.insert("follows", "id", store.row("id", shopId + "|" + supplierId, "b_id", shopId, "supplier_id", supplierId, "b_status", "success"));
        UiHelper.startTeamProductManageActivity(main, myTeam);
        Intent toManage = AppHost.settle();
        // This manage screen is built only to tap bottomLeftLayout, which starts the supplier
        // list; toManage is kept so a fresh manage screen can be built later.
        Robolectric.buildActivity(TeamShopProductManageActivity.class, toManage).setup().get().findViewById(R.id.bottomLeftLayout).performClick();
        SupplierListActivity suppliers = Robolectric.buildActivity(SupplierListActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();
        ListView list = firstList(suppliers.findViewById(R.id.contentLayout));
        // The click goes to the first data row, which follows any header rows.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ProductAllActivity products = Robolectric.buildActivity(ProductAllActivity.class, AppHost.settle()).setup().get();
        AppHost.settle();

        ListView rows = ((PullToRefreshListView) products.findViewById(R.id.p_gridview)).getRefreshableView();
        // The select buttons of the first two product rows are tapped in turn, and each reply is
        // settled and its toast checked before the next tap.
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows).findViewById(R.id.selectProductOrCancelBtn).performClick();
            AppHost.settle();
            assertEquals("商品已上架至团队", ShadowToast.getTextOfLatestToast());
        }
        List<JSONObject> added = store.rows("tproducts", "team_id", myTeam);
        assertEquals(2, added.size());
        // A fresh manage screen built from the saved intent loads its list after both products
        // were added.
        Activity manage = Robolectric.buildActivity(TeamShopProductManageActivity.class, toManage).setup().get();
        AppHost.settle();
        List<String> shown = AppStart.texts(manage);
        for (JSONObject tp : added) {
            // The expected text is "¥" plus the stored retail_price string exactly as stored, for
            // example "39.00" becomes "¥39.00".
            String retail = "¥" + store.table("products").get(tp.getString("product_id")).getString("retail_price");
            assertTrue(shown.toString(), shown.contains(retail));
        }
    }
}
