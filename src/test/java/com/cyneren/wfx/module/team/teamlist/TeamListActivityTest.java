/*
 * Builds TeamListActivity after seeding two memberships for the shop of the account under
 * 13800000000: owner of a new open team, and a pending "apply" row in the store's first official
 * team. page finds the ListView of either page among the child fragments of the fragment in
 * contentLayout, and teamName inflates a row through the adapter to read its name. The invite test
 * follows the add button to AddMembersActivity and then AddMemberByHandActivity, where the mobile
 * number is checked before anything is sent.
 */
package com.cyneren.wfx.module.team.teamlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.team.TeamScreens;
import com.cyneren.wfx.module.team.AddMemberByHandActivity;
import com.cyneren.wfx.module.team.AddMembersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** 我的团队: my teams and the teams I applied to, invite a member by mobile (empty and bad numbers refused). */
@RunWith(RobolectricTestRunner.class)
public class TeamListActivityTest {
    private Backend backend;
    private TeamListActivity teamList;
    private JSONObject myTeam;
    private JSONObject officialTeam;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        Store store = backend.store;
        String me = store.accountsByPhone.get("13800000000").shopId;
        // get(0) needs the store to hold at least one official team before the test adds anything.
        officialTeam = store.rows("teams", "type", "official").get(0);
        myTeam = TeamScreens.team(store, store.accountsByPhone.get("13800000000"), "open");
        // A bare membership with status "apply" is enough for the team to appear on the applying
        // page.
        store.insert("team_members", "id", store.row("team_id", officialTeam.getString("id"), "b_id", me, "status", "apply", "is_owner", 0, "is_manager", 0));
        AppHost.logIn();
        teamList = Robolectric.buildActivity(TeamListActivity.class).setup().get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The list of the given page of 我的团队 (0: my teams, 1: applying). */
    private ListView page(int index) {
        Fragment main = teamList.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            // Index 1 selects the ApplyingTeamListFragment; any other index selects the first
            // other fragment, so page(2) would return the same list as page(0).
            if ((index == 1) == (page instanceof ApplyingTeamListFragment)) {
                return (ListView) page.getView().findViewById(R.id.teamListLv);
            }
        }
        // Reached when no child fragment of the matching kind is attached.
        throw new AssertionError("no page " + index);
    }

    private String teamName(ListView list, int row) {
        // With a null convertView the adapter inflates a fresh row, so this reads a row whether or
        // not the ListView has laid it out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.teamNameTv)).getText().toString();
    }

    @Test
    public void myTeamsAndMyApplications() {
        // One row on each page: the owned team on page 0, and the official team's pending
        // application on page 1.
        assertEquals(1, page(0).getAdapter().getCount());
        assertEquals(myTeam.getString("team_name"), teamName(page(0), 0));
        assertEquals(1, page(1).getAdapter().getCount());
        assertEquals(officialTeam.getString("team_name"), teamName(page(1), 0));
    }

    @Test
    public void inviteAMemberByMobile() throws Exception {
        Store.Account friend = backend.store.newAccount("13900000009", "123456", "李四", "");
        backend.store.newShop(friend, null);
        // The add-member button is on the row of the team the shop owns.
        page(0).getAdapter().getView(0, null, page(0)).findViewById(R.id.add_people_to_team).performClick();
        Intent toAdd = shadowOf(teamList).getNextStartedActivity();
        assertEquals(AddMembersActivity.class.getName(), toAdd.getComponent().getClassName());
        AddMembersActivity add = Robolectric.buildActivity(AddMembersActivity.class, toAdd).setup().get();
        AppHost.settle();
        add.findViewById(R.id.rl_add_by_hand).performClick();
        AddMemberByHandActivity byHand = Robolectric.buildActivity(AddMemberByHandActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        EditText mobile = (EditText) byHand.findViewById(R.id.et_mobile);

        // Two refusals: an empty field, then seven digits. Neither one writes an invite row.
        byHand.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        mobile.setText("1390000");
        byHand.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.rows("team_invites").isEmpty());

        // An 11-digit number that belongs to an existing account yields exactly one invite,
        // addressed to that account's passport, and the screen finishes.
        mobile.setText("13900000009");
        byHand.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        assertEquals("发送信息成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> invites = backend.store.rows("team_invites", "team_id", myTeam.getString("id"));
        assertEquals(1, invites.size());
        assertEquals(friend.passportId, invites.get(0).getString("slave_passport_id"));
        assertTrue(byHand.isFinishing());
    }
}
