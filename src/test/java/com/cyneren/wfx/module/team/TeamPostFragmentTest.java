/*
 * Seeds an open team owned by the account under 13800000000, with one visible post, then opens the
 * team page and moves its pager to the last tab. manage then drives that post's 管理 sheet three
 * times. Each action is checked against the store's post row: is_top is set to 1, then is_essence
 * is set to 1, and finally the row is removed.
 */
package com.cyneren.wfx.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.postadapter.NewPostsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** In my team's 动态 tab, the owner pins a post, marks it essence, then deletes it (管理 sheet). */
@RunWith(RobolectricTestRunner.class)
public class TeamPostFragmentTest {
    /**
     * Started fresh for each test and stopped in tearDown.
     */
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
    public void pinEssenceAndDeleteAPost() throws Exception {
        Store store = backend.store;
        String me = store.accountsByPhone.get("13800000000").shopId;
        JSONObject team = TeamScreens.team(store, store.accountsByPhone.get("13800000000"), "open");
        // Every counter and flag starts at 0, so each change the sheet makes shows on this row;
        // is_visible 1 lets the post appear in the list.
        JSONObject post = store.insert("team_posts", "id", store.row("team_id", team.getString("id"), "b_id", me, "title", "新品",
                "content", "新品到了", "type", 1, "created_at", Store.now(), "liked_num", 0, "comment_num", 0, "views", 0,
                "is_top", 0, "is_essence", 0, "is_visible", 1, "is_feed", 0, "images", new JSONArray()));
        AppHost.logIn();

        // The helper's start is only recorded, so the activity is built from the intent taken off
        // the application's shadow.
        UiHelper.startTeamBusinessPage(ShopexApplication.instance, team.getString("team_name"), "", team.getString("id"));
        TeamBusinessActivity page = Robolectric.buildActivity(TeamBusinessActivity.class,
                shadowOf(ShopexApplication.instance).getNextStartedActivity()).setup().get();
        AppHost.settle();
        List<Fragment> tabs = page.getFragments();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(tabs.size() - 1, false); // 动态
        // Idling the main looper lets the newly selected page's fragment build its view, and
        // settling lets its post list load.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.settle();
        TeamPostFragment posts = (TeamPostFragment) tabs.get(tabs.size() - 1);

        manage(posts, R.id.setTopTv);
        assertEquals(1, post.getIntValue("is_top"));
        manage(posts, R.id.setEssenceTv);
        assertEquals(1, post.getIntValue("is_essence"));
        manage(posts, R.id.deleteTv);
        assertNull(store.table("team_posts").get(post.getString("id")));
        // After the delete, the count of 1 is the header row alone: one header and zero posts.
        assertEquals(1, ((PullToRefreshRecyclerView) posts.getView().findViewById(R.id.postListView)).getRefreshableView().getAdapter().getItemCount());
    }

    /** Taps 管理 on the first post of the list, then the given action of the sheet, and lets the list refresh. */
    private void manage(TeamPostFragment posts, int action) throws Exception {
        RecyclerView list = ((PullToRefreshRecyclerView) posts.getView().findViewById(R.id.postListView)).getRefreshableView();
        // Each call reads the adapter again, so the second and third actions act on the list as
        // refreshed by the one before.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int first = 1; // row 0 is the pinned-posts header
        // A holder is created and bound directly, so the test does not depend on the RecyclerView
        // having laid out its rows.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(row, first);
        NewPostsAdapter.ViewHolder card = (NewPostsAdapter.ViewHolder) row;
        // The owner's own post shows 管理 on its card.
        assertEquals("管理", card.popLayout.getText().toString());
        card.popLayout.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(action).performClick();
        // Clicking an action must dismiss the sheet; settling then lets the request and the list
        // refresh finish.
        assertTrue(!sheet.isShowing());
        AppHost.settle();
    }
}
