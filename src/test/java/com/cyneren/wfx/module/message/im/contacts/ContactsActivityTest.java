/*
 * Checks the contacts screens under Robolectric against an in-process backend that setUp starts
 * fresh and tearDown stops. The invite test seeds the backend store with a second account and
 * shop, a friend relation in both directions and an open team. It then logs in so the friend list
 * is cached and opens the invitation page through the same helper the app calls. It taps the only
 * row and checks the toast, that the screen closes and that one invite row for that team names the
 * friend's shop. The search test only checks that the screen ends with its latest dialog closed.
 */
package com.cyneren.wfx.module.message.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.team.TeamScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wfx.backend.Backend;
import wfx.backend.Store;

/** 添加成员 → 我的好友: the friends cached at login; tapping one invites them into my team. 服务号: the account search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    /**
     * Replaced in each setUp, so no store state carries from one test to the next.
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
    public void inviteAFriendIntoMyTeam() throws Exception {
        Store store = backend.store;
        String me = store.accountsByPhone.get("13800000000").shopId;
        Store.Account friend = store.newAccount("13900000009", "123456", "李四", "");
        store.newShop(friend, null);
        // One relation row per direction, each with an id that joins its two shop ids with a bar;
        // shops A and B give the ids A|B and B|A.
        for (String[] edge : new String[][]{{me, friend.shopId}, {friend.shopId, me}}) {
            store.insert("relations", "id", store.row("id", edge[0] + "|" + edge[1], "from_b_id", edge[0], "to_b_id", edge[1], "rel_status", "friend"));
        }
        // The team is created for the logged-in phone's account before login; its id is both
        // passed to the invite page and used below to find the stored invites.
        JSONObject team = TeamScreens.team(store, store.accountsByPhone.get("13800000000"), "open");
        AppHost.logIn(); // caches the friends on the device
        AppHost.settle(); // the list shows what is cached when it opens

        UiHelper.startInvitationMemberPage(ShopexApplication.instance, true, team.getString("id"));
        // getNextStartedActivity takes the intent that the helper call just recorded on the
        // application, so this must come straight after that call.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(ShopexApplication.instance).getNextStartedActivity()).setup().get();
        AppHost.settle();
        ListView friends = (ListView) contacts.findViewById(R.id.lv_contacts);
        // One row, because the seeded friend is the only friend relation of this shop.
        assertEquals(1, friends.getAdapter().getCount());

        // A null view with position 0 and id 0 is enough to fire the list's item-click listener
        // for the first row.
        friends.performItemClick(null, 0, 0);
        AppHost.settle();

        assertEquals("发送邀请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());
        List<JSONObject> invites = store.rows("team_invites", "team_id", team.getString("id"));
        assertEquals(1, invites.size());
        assertEquals(friend.shopId, invites.get(0).getString("slave_b_id"));
    }

    @Test
    public void theServiceAccountSearchOpensWithNoAccountsStoredYet() {
        UiHelper.startServerAccountPage(ShopexApplication.instance);
        Robolectric.buildActivity(SearchOfficialAccountList.class,
                shadowOf(ShopexApplication.instance).getNextStartedActivity()).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // getLatestDialog is null if no dialog was ever shown, so this needs the screen to have
        // opened a dialog and closed it once the main looper is idled with nothing to list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
