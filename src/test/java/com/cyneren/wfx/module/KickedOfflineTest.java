/*
 * Drives the app's responses to IM client events. setUp logs in, builds and settles the main
 * screen, and each test then delivers an IM event and checks what the app shows or stores. Three
 * tests start from kick(), which triggers a sign-in from another device and returns the dialog
 * that appears. Confirm leads through the login screen back to the main screen, cancel clears the
 * session, and with a second screen open only one such dialog may show. The last two tests send
 * group and system messages: a team kick notice removes that team's group conversation, and a
 * profile notice sets a member's team nickname as seen in the message list.
 */
package com.cyneren.wfx.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.AppStart;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.message.im.chat.MessageActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.team.TeamBusinessActivity;
import com.cyneren.wfx.module.team.TeamScreens;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ProfileNotificationMessage;
import io.rong.message.TextMessage;
import wfx.backend.Backend;
import wfx.backend.Store;

/** The IM server reports that the account connected on another device; the screen asks what to do. Also a kick from a team, a member's new team nickname. */
@RunWith(RobolectricTestRunner.class)
public class KickedOfflineTest {
    private Backend backend;
    /**
     * Kept so the last test can route a URL from the main screen.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // AppHost.logIn returns the intent the login leads to, which builds the main screen here.
        main = Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup().get();
        AppHost.settle(); // the main screen has loaded before the kick
        // Every test starts from a connected IM user, which kick() then expects to be
        // disconnected.
        assertNotNull("the login connected IM", RongIMClient.getInstance().getCurrentUserId());
    }

    /** The app's requests still under way (the start's caches) end before the server goes, not in the next test. */
    @After
    public void tearDown() throws InterruptedException {
        // Repeats until settle returns null, that is, until nothing more has been started.
        while (AppHost.settle() != null) {
            // a started screen is not opened here
        }
        backend.stop();
    }

    /** The IM server kicks the account; the dialog that shows is returned. */
    private Dialog kick() {
        // Reports, through the IM client, that the account signed in on another device.
        RongIMClient.getInstance().kickedOfflineByOtherClient();
        // Runs the tasks posted to the main Looper, so the app's reaction, including the dialog,
        // has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你的帐号在另外一台设备登录", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The app has also disconnected IM: no current user id remains.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        return dialog;
    }

    @Test
    public void reLoginLogsInAgainWithTheStoredPhoneAndPassword() throws Exception {
        // Confirm is the re-login choice.
        kick().findViewById(R.id.dialog_confirm_button).performClick();

        Intent login = AppHost.settle();
        assertEquals(MobileLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is opened with the stored phone filled in.
        assertEquals("13800000000", login.getStringExtra("mobile"));
        // Building the login screen with that intent is expected to log in without input, since
        // the next settle must lead to the main screen.
        Robolectric.buildActivity(MobileLoginActivity.class, login).setup();
        Intent main = AppHost.settle();
        assertEquals(PlatformMainActivity.class.getName(), main.getComponent().getClassName());
        // IM is connected again after that login.
        assertNotNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void aScreenOpenOverTheMainScreenShowsTheOnlyReLoginDialog() throws Exception {
        // A second screen is opened over the main one before the kick.
        Robolectric.buildActivity(SwitchoverEnvironmentActivity.class).setup();
        kick();
        int shown = 0;
        // Counts the showing dialogs that have the kick message view; with two screens open,
        // exactly one must show.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void cancelForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
        // Cancel is the give-up choice.
        kick().findViewById(R.id.dialog_cancle_button).performClick();

        Intent login = AppHost.settle();
        assertEquals(MobileLoginActivity.class.getName(), login.getComponent().getClassName());
        // No password is handed to the login screen after cancel.
        assertNull(login.getStringExtra("password"));
        assertFalse(PreferenceUtil.getInstance().isLogin());
        // The stored access token is gone as well.
        assertTrue(TextUtils.isEmpty(PreferenceUtil.getInstance().getAccessToken()));
    }

    /** The team's owner removes me from the team; the IM server's notice, once received, removes the team's group chat. */
    @Test
    public void aKickFromATeamRemovesItsGroupChat() throws Exception {
        // Takes the backend's first official team; its id is also used as the group conversation
        // id.
        JSONObject team = backend.store.rows("teams", "type", "official").get(0);
        String group = team.getString("id");
        RongIMClient im = RongIMClient.getInstance();
        // A message from the team's owner gives the device a conversation for this group before
        // the kick.
        im.receiveMessage(Conversation.ConversationType.GROUP, group, team.getString("owner_b_id"), TextMessage.obtain("新品到了"));
        Robolectric.buildActivity(TeamBusinessActivity.class, new Intent().putExtra("team_id", group)).setup(); // the team page caches its group
        AppHost.settle();

        TextMessage kick = TextMessage.obtain("你已经被移出该团队");
        // The notice's extra JSON: the operation is kicked, the operated id is my passport id, and
        // the owner type and id name this team's group.
        kick.setExtra(new JSONObject().fluentPut("operation", "kicked").fluentPut("operatedId", PreferenceUtil.getInstance().getPassport_id())
                .fluentPut("subOwnerType", "team_group").fluentPut("subOwnerId", group).toJSONString());
        // Delivered in the system conversation, not in the group.
        im.receiveMessage(Conversation.ConversationType.SYSTEM, "system", "system", kick);
        List<Conversation> answer = new ArrayList<>();
        // Reads the group conversation back; the callback runs once the main Looper is idled.
        im.getConversation(Conversation.ConversationType.GROUP, group, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                answer.add(conversation);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup succeeded with null, so the group chat is gone; an error would leave the list
        // empty, and a remaining chat would put a Conversation in it.
        assertEquals(Collections.singletonList(null), answer);
    }

    /** A member of my team changes her team nickname on her phone; the team's row in the message list then names her by it. */
    @Test
    public void aMembersNewTeamNicknameNamesHerInTheMessageList() throws Exception {
        Store store = backend.store;
        // A new open team owned by my account, created in the backend's store.
        JSONObject team = TeamScreens.team(store, store.accountsByPhone.get("13800000000"), "open");
        String group = team.getString("id");
        // A second account, which joins the team with an empty team nickname.
        Store.Account na = store.newAccount("13900000008", "123456", "李娜", "");
        String her = store.newShop(na, null).getString("shop_id");
        // Her membership row has status success and is neither owner, manager nor banned.
        store.insert("team_members", "id", store.row("team_id", group, "b_id", her, "passport_id", na.passportId, "status", "success",
                "is_owner", 0, "is_manager", 0, "is_banned", 0, "team_nickname", "", "member_no", "2"));
        Robolectric.buildActivity(TeamBusinessActivity.class, new Intent().putExtra("team_id", group)).setup(); // the team page saves the team
        AppHost.settle();

        RongIMClient im = RongIMClient.getInstance();
        // Her ordinary group message puts the group in the message list, with her as its last
        // sender.
        im.receiveMessage(Conversation.ConversationType.GROUP, group, her, TextMessage.obtain("今天到货"));
        // Team and group share one id; updated_at takes the backend's current time.
        JSONObject notice = new JSONObject().fluentPut("group_id", group).fluentPut("team_id", group).fluentPut("sourceUserId", her)
                .fluentPut("team_nickName", "娜娜").fluentPut("updated_at", Store.now());
        String body = new JSONObject().fluentPut("operation", "team_nickname").fluentPut("data", notice.toJSONString()).toJSONString();
        // Sent as a profile notification whose body wraps the data, as a JSON string, under the
        // operation team_nickname.
        im.receiveMessage(Conversation.ConversationType.GROUP, group, her, new ProfileNotificationMessage(body.getBytes(StandardCharsets.UTF_8)));

        // ylwfx:msglist from the main screen starts the message list, which is then built from the
        // next started intent.
        WebViewProcessHelper.processUrl(main, WebViewProcessHelper.NATIVE, "ylwfx:msglist");
        Activity list = Robolectric.buildActivity(MessageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppHost.settle();
        // The conversation row's texts: the team's title, then the last sender named by her new
        // nickname.
        assertEquals("[测试团队, 娜娜:]", AppStart.texts(list.findViewById(R.id.rc_item_conversation)).toString());
    }
}
