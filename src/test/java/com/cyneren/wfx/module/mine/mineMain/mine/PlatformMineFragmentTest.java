/*
 * Opens the main screen's last tab for a logged-in shop and drives two of its actions. openMine
 * writes a platform tag onto the shop's row in the backend, then logs in and finds the last tab by
 * probing tab tags upwards until one is missing. The growth test compares the level nodes
 * LevelView draws with the rows of the backend's levels table. The copy test checks the clipboard
 * against the passport id stored at login.
 */
package com.cyneren.wfx.module.mine.mineMain.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.GrowUpActivity;
import com.cyneren.wfx.module.view.widget.levelview.LevelView;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import wfx.backend.Backend;

/** The main screen's 我的 tab: 成长返利 (growth and levels), copy the invite code. */
@RunWith(RobolectricTestRunner.class)
public class PlatformMineFragmentTest {
    private Backend backend;
    private PlatformMainActivity main;
    private Fragment mine;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    /** Logs in as a shop with the given platform tag (it picks the tab's header) and opens 我的. */
    private void openMine(String tag) throws Exception {
        String shopId = backend.store.accountsByPhone.get("13800000000").shopId;
        // The tag is written before logging in, so the shop data the app loads already carries it.
        backend.store.table("shops").get(shopId).put("tag_arr", new JSONArray(Collections.singletonList(tag)));
        main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        int last = 0; // 我的 is the last tab; the tags are the tab indexes
        while (shadowOf(tabs).getSpecByTag(String.valueOf(last + 1)) != null) last++;
        // For example, with tabs tagged 0 to 3 the probe stops at the missing tag 4, so last is 3
        // and tab 3 is selected.
        tabs.setCurrentTab(last);
        // Idling lets the selected tab's fragment attach before it is looked up by the current
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        mine = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        assertTrue(mine instanceof PlatformMineFragment);
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void growthOpensWithMyLevelAndTheLevels() throws Exception {
        openMine("t_protected");
        mine.getView().findViewById(R.id.growupActivityTv).performClick();
        Intent toGrowUp = AppHost.settle();
        assertEquals(GrowUpActivity.class.getName(), toGrowUp.getComponent().getClassName());

        GrowUpActivity growUp = Robolectric.buildActivity(GrowUpActivity.class, toGrowUp).setup().get();
        AppHost.settle();
        String info = ((TextView) growUp.findViewById(R.id.myLevelInfoTv)).getText().toString();
        // The whole text must match the level-info pattern: current level, next level and the
        // sales amount still missing. The text itself is passed as the failure message.
        assertTrue(info, info.matches("当前等级: LV\\d+ +距离LV\\d+, 还差¥[\\d.]+销售额"));
        LevelView levels = (LevelView) growUp.findViewById(R.id.levelView);
        // One node is expected for each row of the levels table.
        assertEquals(backend.store.rows("levels").size(), levelNodes(levels));
    }

    /** The level nodes LevelView adds (TextViews "LV.."), whichever of them is the current one. */
    private static int levelNodes(View view) {
        // A TextView counts as one node when its text starts with LV; any other leaf counts as
        // zero.
        if (view instanceof TextView) return ((TextView) view).getText().toString().startsWith("LV") ? 1 : 0;
        int count = 0;
        // The instanceof test in the loop condition skips the loop for views that are not groups,
        // so they return 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += levelNodes(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void copyInviteCodePutsMyPassportIdOnTheClipboard() throws Exception {
        openMine("t_unprotected");
        mine.getView().findViewById(R.id.copyInviteCodeTv).performClick();

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item must equal the passport id saved at login.
        assertEquals(PreferenceUtil.getInstance().getPassport_id(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
