/*
 * Robolectric tests of the private chat detail page. setUp creates a second account with its own
 * shop and logs in. It then inserts an incoming message from that shop, so the conversation
 * exists, and opens the detail page for it. ask turns a Rong callback into a returned value by
 * idling the main looper. One test toggles mute and pin and clears the history, checking each
 * change through the IM client. The other submits a report without a reason and then with one, and
 * checks that a second report on the same chat is refused and adds no row.
 */
package com.cyneren.wfx.module.message.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.logic.UiHelper;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import wfx.backend.Backend;
import wfx.backend.Store;

/** A private chat's 聊天详情: mute, pin and clear the chat; report the user (no reason refused, a second report refused). */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {
    private Backend backend;
    /**
     * The other account's shop id, used both as the conversation target and as the reported id.
     */
    private String friend;
    /**
     * A fresh detail page built in setUp for each test.
     */
    private ChatDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        Store.Account account = backend.store.newAccount("13900000009", "123456", "李四", "");
        friend = backend.store.newShop(account, null).getString("shop_id");
        AppHost.logIn();
        // 李四 wrote to me, so the conversation exists.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, friend, friend,
                new Message.ReceivedStatus(0), TextMessage.obtain("你好"), null);
        // The route starts from the application instance, so the intent is read from that
        // instance's started list.
        UiHelper.startPrivateChatDetail(ShopexApplication.instance, friend);
        detail = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(ShopexApplication.instance).getNextStartedActivity()).setup().get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Runs the question with a callback that records the success value, or fails the test on
     * error. It then idles the main looper so the callback runs, and returns the first value.
     * get(0) throws if no success arrived.
     */
    private <T> T ask(java.util.function.Consumer<RongIMClient.ResultCallback<T>> question) {
        List<T> answer = new ArrayList<>();
        question.accept(new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                answer.add(t);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // An error fails the test with the IM error code, instead of leaving the answer
                // list empty.
                throw new AssertionError(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer.get(0);
    }

    @Test
    public void muteAndPinAndClearTheChat() {
        RongIMClient im = RongIMClient.getInstance();
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;

        // Each toggle is followed by an idle before reading back, so the change is applied before
        // the IM client is asked.
        detail.findViewById(R.id.cb_message_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The explicit type argument fixes T for the lambda's callback.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                this.<Conversation.ConversationNotificationStatus>ask(c -> im.getConversationNotificationStatus(type, friend, c)));

        detail.findViewById(R.id.cb_msg_top_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.<Conversation>ask(c -> im.getConversation(type, friend, c)).isTop());

        detail.findViewById(R.id.rl_clean_chat_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 清除成功 confirms the clear; after it, the latest ten messages must be none.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(this.<List<Message>>ask(c -> im.getLatestMessages(type, friend, 10, c)).isEmpty());
    }

    @Test
    public void reportTheUserOnce() throws Exception {
        detail.findViewById(R.id.rl_chat_jubao).performClick();
        Intent toReport = shadowOf(detail).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();

        // Submitting before a reason is chosen only shows a toast.
        report.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.rl_choose_report_reason).performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_list);
        reasons.performItemClick(null, 5, 0); // 广告骚扰
        report.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // The report row is found by the logged-in passport id. It records the chat type, the
        // friend's shop, and ads as the type for the reason at position 5.
        JSONObject row = backend.store.rows("reports", "passport_id", PreferenceUtil.getInstance().getPassport_id()).get(0);
        assertEquals("single_chat", row.getString("rel_type"));
        assertEquals(friend, row.getString("rel_id"));
        assertEquals("ads", row.getString("type"));

        // A second report screen, built from the same intent and given the reason at position 0,
        // must be refused after the request settles.
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
        again.findViewById(R.id.rl_choose_report_reason).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_list)).performItemClick(null, 0, 0);
        again.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        assertEquals("此贴已有人举报过了，您不能再次举报", ShadowToast.getTextOfLatestToast());
        // The refusal stores nothing: only one report row exists in all.
        assertEquals(1, backend.store.rows("reports").size());
    }
}
