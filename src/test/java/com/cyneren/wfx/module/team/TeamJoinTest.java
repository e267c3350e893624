/*
 * Drives the join flow of a reviewed ("apply") team owned by another account, through the team
 * page and ApplyToJoinTeamActivity, and checks both the toasts and the team_members rows in the
 * backend store. setUp seeds an owner account with a shop and a team, then logs in.
 * openTeamAndTapJoin opens TeamBusinessActivity from the intent UiHelper starts and clicks the
 * visible join button; TeamScreens.next then picks up the screen it started. send submits text on
 * that screen, and TeamScreens.answer hands the screen's result back so the page's button text can
 * be checked.
 */
package com.cyneren.wfx.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.message.im.ChatFragmentEx;
import com.cyneren.wfx.module.team.ModifyInfo.ApplyToJoinTeamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** A team that reviews its members, joined from its page by applying or with its key. */
@RunWith(RobolectricTestRunner.class)
public class TeamJoinTest {
    /**
     * Started fresh for each test and stopped in tearDown; its store is read and written directly
     * to seed rows and to check what the app wrote.
     */
    private Backend backend;
    private Store store;
    /**
     * The key test puts its invite fields on this object before the page is opened.
     */
    private JSONObject team;
    /**
     * Used together with the team id to find the membership rows that joining creates.
     */
    private String myShopId;
    /**
     * Set by openTeamAndTapJoin; tests need it to pick up the screen it started and to hand that
     * screen's answer back.
     */
    private TeamBusinessActivity page;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        store = backend.store;
        // The owner is a separate account, so 13800000000's shop starts with no row in the team;
        // the key test confirms this with a size of 0 after a wrong key.
        Store.Account owner = store.newAccount("13900000000", "123456", "团长", "");
        store.newShop(owner, "团长的店");
        team = TeamScreens.team(store, owner, "apply");
        AppHost.logIn();
        myShopId = store.accountsByPhone.get("13800000000").shopId;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The team's page, opened as a team list row opens it, with the join prompt tapped. */
    private void openTeamAndTapJoin() throws InterruptedException {
        // Under Robolectric the helper's startActivity is only recorded, so the started intent is
        // taken off the application's list and the activity is built from it.
        UiHelper.startTeamBusinessPage(RuntimeEnvironment.getApplication(), team.getString("team_name"), "", team.getString("id"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(TeamBusinessActivity.class, intent).setup().get();
        // The page's load must settle without starting another screen.
        assertNull(AppHost.settle());
        // Searching from the decor view by visibility avoids the hidden copy that a plain
        // findViewById could return.
        shownJoinButton(page.getWindow().getDecorView()).performClick();
    }

    /** The page's join button; the chat tab's entry page holds one too, hidden. */
    private static TextView shownJoinButton(View view) {
        // isShown is false when any ancestor is hidden, so the copy on the chat tab's entry page
        // never matches.
        if (view.getId() == R.id.welcomeTeamApplyTv && view.isShown()) return (TextView) view;
        // Depth-first over the children; for a leaf the instanceof test fails and the loop ends at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownJoinButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        // Callers click the result directly, so a missing button fails the test with a
        // NullPointerException.
        return null;
    }

    /**
     * The same field takes the reason when applying and the key when joining by key; the bar's
     * right title submits it.
     */
    private static void send(ApplyToJoinTeamActivity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.modifyEditText)).setText(text);
        screen.findViewById(R.id.tv_bar_right_title).performClick();
        assertNull(AppHost.settle());
    }

    private List<JSONObject> myRows() {
        return store.rows("team_members", "team_id", team.getString("id"), "b_id", myShopId);
    }

    @Test
    public void anApplicationWithoutAReasonWaitsForTheManagersAndThePageSaysSo() throws Exception {
        openTeamAndTapJoin();
        ApplyToJoinTeamActivity screen = TeamScreens.next(page, ApplyToJoinTeamActivity.class);

        // An empty reason is accepted and stored as "" rather than refused.
        send(screen, "");

        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("apply", myRows().get(0).getString("status"));
        assertEquals("", myRows().get(0).getString("apply_reason"));
        // Only after the page receives the screen's result does its button read 申请中.
        TeamScreens.answer(page, screen);
        assertEquals("申请中", shownJoinButton(page.getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void theTeamsKeyJoinsAtOnceAndAWrongKeyShowsTheServersMessage() throws Exception {
        // Turning key joins on makes the join prompt offer the key option clicked below.
        team.put("invitecode_allowed", 1);
        team.put("_invite_code", "8888");
        openTeamAndTapJoin();
        // Clicks the key option in every showing dialog that has it; the screen it opens is then
        // taken with TeamScreens.next.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.iHaveEnterKeyTv) != null) dialog.findViewById(R.id.iHaveEnterKeyTv).performClick();
        }
        ApplyToJoinTeamActivity screen = TeamScreens.next(page, ApplyToJoinTeamActivity.class);

        // A wrong key shows the server's message as a toast and adds no membership row.
        send(screen, "1234");
        assertEquals("口令错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myRows().size());

        // The same screen is reused; the right key creates a "success" row at once, with no
        // review.
        send(screen, "8888");
        assertEquals("已加入团队", ShadowToast.getTextOfLatestToast());
        assertEquals("success", myRows().get(0).getString("status"));
        TeamScreens.answer(page, screen);
        TextView enter = shownJoinButton(page.getWindow().getDecorView());
        assertEquals("进入群聊", enter.getText().toString());
        // The button now reads 进入群聊, and clicking it makes ChatFragmentEx the page's first
        // fragment.
        enter.performClick();
        assertNull(AppHost.settle());
        assertTrue(page.getFragments().get(0) instanceof ChatFragmentEx);
    }
}
