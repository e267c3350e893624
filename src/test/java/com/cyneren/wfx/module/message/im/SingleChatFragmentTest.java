/*
 * Robolectric tests of the chat fragment hosted by PrivateChatActivity. open starts the chat
 * through UiHelper with a fixed target id and name, and writes the conversation type into the
 * intent as JSON. It then builds the activity and returns the fragment found in its content
 * layout. One test detaches and reattaches the fragment to rebuild its view, then checks that the
 * photo action still opens the picture selector. The other test checks that a discussion's
 * settings click opens the chat detail page for the same target.
 */
package com.cyneren.wfx.module.message.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.message.im.chat.ChatDetailActivity;
import com.cyneren.wfx.module.team.TeamChatActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.model.Conversation;
import wfx.backend.Backend;

/** A chat on its own screen (PrivateChatActivity, SingleChatFragment). */
@RunWith(RobolectricTestRunner.class)
public class SingleChatFragmentTest {
    /**
     * The application is used both to start the chat and to read the intent that was started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SingleChatFragment open(Conversation.ConversationType type) throws Exception {
        UiHelper.startPrivateChat(app, "b_friend", "李四", "");
        Intent open = shadowOf(app).getNextStartedActivity();
        // The type is added after the route builds the intent, written as a JSON string, so each
        // test can choose its conversation type.
        open.putExtra(Constants.KEY_CONVERSATION_TYPE, JSON.toJSONString(type));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, open).setup().get();
        AppHost.settle();
        // The fragment must sit in contentLayout; the cast fails if another fragment is there.
        return (SingleChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    @Test
    public void thePhotoButtonOpensThePickerAlsoAfterTheChatViewIsBuiltAgain() throws Exception {
        SingleChatFragment chat = open(Conversation.ConversationType.PRIVATE);
        FragmentManager screens = chat.getFragmentManager();
        // commitNow runs each step at once, so the view is torn down and built again before the
        // clicks below.
        screens.beginTransaction().detach(chat).commitNow();
        screens.beginTransaction().attach(chat).commitNow();

        // The plus button opens the extension panel; 图片 is one of its items, found by its text in
        // the rebuilt view.
        TeamChatActionsTest.withText(chat.getView(), "+").performClick();
        TeamChatActionsTest.withText(chat.getView(), "图片").performClick();

        Intent next = AppHost.settle();
        assertEquals(PictureSelectorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSettingsClickOfADiscussionOpensItsDetailPage() throws Exception {
        SingleChatFragment chat = open(Conversation.ConversationType.DISCUSSION);

        // onClick is called directly with the fragment's own view.
        chat.onClick(chat.getView());

        Intent next = AppHost.settle();
        assertEquals(ChatDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page receives the conversation's target id as its sender user id extra.
        assertEquals("b_friend", next.getStringExtra(Constants.KEY_SENDER_USER_ID));
    }
}
