/*
 * Drives the owner's screens of a reviewed team owned by the account under 13800000000. setUp
 * opens TeamBusinessActivity, taps its more button and builds NewTeamInfoActivity through
 * TeamScreens.next; every test starts from that info page. The tests click through to team
 * settings, the verify list and product categories, then read the backend store to check what was
 * saved. Screens started for a result are built with TeamScreens.next, and their results are fed
 * back with TeamScreens.answer so the caller reacts as it would on return.
 */
package com.cyneren.wfx.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.ShopProduct.CategoryDetailsActivity;
import com.cyneren.wfx.module.shop.ShopProduct.EditProductTagActivity;
import com.cyneren.wfx.module.team.teamInfo.NewTeamInfoActivity;
import com.cyneren.wfx.module.team.teamInfo.TeamSettingActivity;
import com.cyneren.wfx.module.team.teamProductManage.TeamShopProductManageActivity;
import com.cyneren.wfx.module.team.verifyFragment.VerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import wfx.backend.Backend;
import wfx.backend.Store;

/** The owner of a team, from the team's page to its info page and on. */
@RunWith(RobolectricTestRunner.class)
public class TeamOwnerTest {
    private Backend backend;
    private Store store;
    private JSONObject team;
    /**
     * The info page that setUp leaves open for each test.
     */
    private NewTeamInfoActivity info;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        store = backend.store;
        // Unlike the join tests, the team's owner here is the account under 13800000000 itself.
        team = TeamScreens.team(store, store.accountsByPhone.get("13800000000"), "apply");
        AppHost.logIn();
        UiHelper.startTeamBusinessPage(RuntimeEnvironment.getApplication(), team.getString("team_name"), "", team.getString("id"));
        // The helper's start is only recorded, so the intent is taken off the application's list
        // and the activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(TeamBusinessActivity.class, intent).setup().get();
        assertNull(AppHost.settle());
        // The more button starts the info page for a result; TeamScreens.next checks its class.
        page.findViewById(R.id.id_team_business_more).performClick();
        info = TeamScreens.next(page, NewTeamInfoActivity.class);
        assertNull(AppHost.settle());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void settingsAreSavedAndTheInfoPageTellsTheTeamPage() throws Exception {
        info.findViewById(R.id.layout_team_setting).performClick();
        TeamSettingActivity settings = TeamScreens.next(info, TeamSettingActivity.class);
        // TeamScreens.team creates the team with invitecode_allowed 0, so the key box starts
        // unchecked.
        assertEquals(false, ((CheckBox) settings.findViewById(R.id.cb_invite_code)).isChecked());
        ((CheckBox) settings.findViewById(R.id.cb_invite_code)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.cb_chat_opened)).setChecked(false);

        settings.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The flags follow the boxes: key on gives 1 and chat off gives 0, while apply_type keeps
        // its "apply" value.
        assertEquals(1, team.getIntValue("invitecode_allowed"));
        assertEquals(0, team.getIntValue("chat_opened"));
        assertEquals("apply", team.getString("apply_type"));
        // The new team had no _invite_code, so a non-null one shows that saving with keys on
        // produced a key.
        assertNotNull(team.getString("_invite_code"));
        TeamScreens.answer(info, settings);
        // Receiving the settings result makes the info page set result code 100 for the team page.
        assertEquals(100, shadowOf(info).getResultCode());
    }

    @Test
    public void anApplicationIsApprovedFromTheVerifyList() throws Exception {
        Store.Account applicant = store.newAccount("13900000000", "123456", "小李", "");
        store.newShop(applicant, "小李的店");
        // The application is written straight into the store with an empty reason, so it is
        // waiting when the verify list loads.
        JSONObject application = store.insert("team_members", "id", store.row("team_id", team.getString("id"), "b_id", applicant.shopId,
                "passport_id", applicant.passportId, "status", "apply", "is_owner", 0, "is_manager", 0, "apply_reason", ""));

        info.findViewById(R.id.layout_verify).performClick();
        VerifyActivity verify = TeamScreens.next(info, VerifyActivity.class);
        // Advances the main looper's clock by 300 ms so work posted with a delay up to that length
        // runs before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.settle();
        // The PullToRefreshListView is the first child of contentLayout; its refreshable view is
        // the real ListView that holds the rows.
        ListView list = ((PullToRefreshListView) ((ViewGroup) verify.findViewById(R.id.contentLayout)).getChildAt(0)).getRefreshableView();
        View row = list.getChildAt(0);
        assertEquals("小李", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The stored reason is empty, yet the row shows 我想加入你的团队, so an empty reason is displayed
        // with that text.
        assertEquals("我想加入你的团队", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
        row.performClick();
        ApplyingInfoActivity detail = TeamScreens.next(verify, ApplyingInfoActivity.class);
        // On the detail screen addFriendBtn approves; the toast and the row's status change to
        // "success" confirm it.
        detail.findViewById(R.id.addFriendBtn).performClick();
        AppHost.settle();

        assertEquals("处理成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("success", application.getString("status"));
        TeamScreens.answer(verify, detail);
        // After the answer the list reloads, again after a delay, and is empty because no pending
        // application is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCategoryIsCreatedThenRenamedFromItsProducts() throws Exception {
        info.findViewById(R.id.layout_team_product_manage).performClick();
        // The manage screen is taken from the application's started list and built directly, not
        // through TeamScreens.next.
        Activity manage = Robolectric.buildActivity(TeamShopProductManageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNull(AppHost.settle());
        manage.findViewById(R.id.tagsRB).performClick();
        // With no category yet, the edit button only shows a toast.
        manage.findViewById(R.id.bottomRightLayout).performClick();
        assertEquals("无可编辑分类", ShadowToast.getTextOfLatestToast());

        manage.findViewById(R.id.bottomLeftLayout).performClick();
        EditProductTagActivity add = TeamScreens.next(manage, EditProductTagActivity.class);
        ((EditText) add.findViewById(R.id.modifyEditText)).setText("新品");
        add.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        // The new category is found by team and name; get(0) fails the test if saving wrote no
        // row.
        JSONObject tag = store.rows("t_tags", "team_id", team.getString("id"), "name", "新品").get(0);
        TeamScreens.answer(manage, add);
        // With a category present, the same button no longer shows a toast and hides bottomLayout;
        // the back title is tapped before continuing.
        manage.findViewById(R.id.bottomRightLayout).performClick();
        assertEquals(View.GONE, manage.findViewById(R.id.bottomLayout).getVisibility());
        manage.findViewById(R.id.tv_back_title).performClick();

        JSONObject product = store.rows("products").get(0);
        // Links the store's first product to the team with tag_ids holding only the new tag, so
        // the category counts one product.
        store.insert("tproducts", "id", store.row("team_id", team.getString("id"), "product_id", product.getString("product_id"),
                "supplier_id", product.getString("supplier_id"), "tag_ids", new JSONArray(Collections.singletonList(tag.getString("tag_id")))));
        RecyclerView tags = (RecyclerView) manage.findViewById(R.id.tagsRecyclerView);
        // Clicking the first category row opens its details, whose list's first item is the
        // product's title.
        tags.getChildAt(0).performClick();
        CategoryDetailsActivity details = TeamScreens.next(manage, CategoryDetailsActivity.class);
        AppHost.settle();
        assertEquals(product.getString("title"), ((ListView) details.findViewById(R.id.listView)).getAdapter().getItem(0));
        // The bar's right title on the details screen opens the same tag editor for renaming.
        details.findViewById(R.id.tv_bar_right_title).performClick();
        EditProductTagActivity rename = TeamScreens.next(details, EditProductTagActivity.class);
        ((EditText) rename.findViewById(R.id.modifyEditText)).setText("爆款");
        rename.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        TeamScreens.answer(details, rename);

        // The store's tag row is renamed; once the manage screen gets the details result, the row
        // shows the new name and a count of "1" from the single tproducts row.
        assertEquals("爆款", tag.getString("name"));
        TeamScreens.answer(manage, details);
        assertEquals("爆款", ((TextView) tags.getChildAt(0).findViewById(R.id.tagNameTv)).getText().toString());
        assertEquals("1", ((TextView) tags.getChildAt(0).findViewById(R.id.productNumTv)).getText().toString());
    }
}
