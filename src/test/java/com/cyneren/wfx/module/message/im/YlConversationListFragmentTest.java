/*
 * Robolectric tests of the conversation list, opened through the msglist native route from the
 * platform main screen. Each test puts one message straight into the Rong IM client. It is either
 * an incoming group message from an official team's owner, or a private message from a newly
 * created account's shop. The list itself is built from MessageActivity. The first test taps the
 * team conversation and checks that the team page opens for that team, shows its name and raises
 * no missing-team toast. The second test checks that the private row shows the friend's nickname
 * and the message text.
 */
package com.cyneren.wfx.module.message.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.message.im.chat.MessageActivity;
import com.cyneren.wfx.module.team.TeamBusinessActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import wfx.backend.Backend;
import wfx.backend.Store;

/** The message list, from the home page's 消息; a team's group conversation opens that team, another account's chat shows its nickname. */
@RunWith(RobolectricTestRunner.class)
public class YlConversationListFragmentTest {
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
    public void aGroupConversationOpensItsTeam() throws Exception {
        Activity main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        // The first official team in the seeded store; its id is the group conversation's target
        // and its owner is the sender.
        JSONObject team = backend.store.rows("teams", "type", "official").get(0);
        // Inserted with a zero received status and settled, so the conversation exists before the
        // list opens.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, team.getString("id"),
                team.getString("owner_b_id"), new Message.ReceivedStatus(0), TextMessage.obtain("新品到了"), null);
        AppHost.settle();

        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, "ylwfx:msglist");
        Intent messages = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MessageActivity.class, messages).setup().get();
        // Only the main looper is idled here, which lets the list fill before its first row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the team's group conversation, the only conversation inserted.
        shadowOf((ListView) list.findViewById(R.id.lv_conversation)).performItemClick(0);

        Intent teamPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamBusinessActivity.class.getName(), teamPage.getComponent().getClassName());
        assertEquals(team.getString("id"), teamPage.getStringExtra("team_id"));
        Activity teamScreen = Robolectric.buildActivity(TeamBusinessActivity.class, teamPage).setup().get();
        AppHost.settle();
        // The latest toast must not be 团队不存在, and the banner must carry the team's name.
        assertNotEquals("团队不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(team.getString("team_name"), ((TextView) teamScreen.findViewById(R.id.tv_business_banner_title)).getText().toString());
    }

    @Test
    public void aPrivateConversationIsTitledWithTheOtherAccountsNickname() throws Exception {
        // A second account with the nickname 李四 and its own shop; the shop id is both the chat's
        // target and its sender.
        Store.Account account = backend.store.newAccount("13900000009", "123456", "李四", "");
        String friend = backend.store.newShop(account, null).getString("shop_id");
        Activity main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        // Delivered as a live message after the main screen is built, unlike the stored insert in
        // the group test.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, friend, friend, TextMessage.obtain("你好"));

        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, "ylwfx:msglist");
        Activity list = Robolectric.buildActivity(MessageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppHost.settle();
        // The row's texts must be exactly the nickname followed by the message. The message
        // carries only the shop id, so the nickname has to be looked up from that id.
        assertEquals("[李四, 你好]", AppStart.texts(list.findViewById(R.id.rc_item_conversation)).toString());
    }
}
