/*
 * Exercises the chat panel on the screen of a team that the seeded account leads: publishing a
 * topic, saving a notice, mentioning a member by typing @, and sending a product. setUp creates
 * the team through TeamScreens.team and opens TeamBusinessActivity from the intent the app starts.
 * Most tests go through panel, which taps "+" and then a labelled button and returns the intent
 * that tap starts. Screens started for a result are built by hand, and their results are fed back
 * with receiveResult. Views are found by their exact text with withText, a depth-first search.
 */
package com.cyneren.wfx.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.message.im.MentionMemberListActivity;
import com.cyneren.wfx.module.post.PostIndexActivity;
import com.cyneren.wfx.module.team.ModifyInfo.SendNoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import wfx.backend.Backend;
import wfx.backend.Store;

/** The team chat's "+" panel (buttons from the team info's extended): post, notice, mention, product. */
@RunWith(RobolectricTestRunner.class)
public class TeamChatActionsTest {
    private Backend backend;
    private String teamId;
    private TeamBusinessActivity team;

    /** The seeded account leads a team of its own and opens it from its team list. */
    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
        Store store = backend.store;
        Store.Account me = store.accountsByPhone.get("13800000000");
        // The team comes from TeamScreens.team for this account with "check" as passed; its id
        // keys the stored posts and the group conversation.
        teamId = TeamScreens.team(store, me, "check").getString("id");
        UiHelper.startTeamBusinessPage(RuntimeEnvironment.getApplication(), "测试团队", "", teamId);
        // The start call used the application as its context, so the intent is read from the
        // application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        team = Robolectric.buildActivity(TeamBusinessActivity.class, open).setup().get();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the chat's "+" panel, taps the button named so and returns the screen that it starts. */
    private Intent panel(String button) throws Exception {
        // Both labels are searched only inside the rc_extension view, so matching text elsewhere
        // on the screen cannot be tapped by mistake.
        RongExtension extension = (RongExtension) team.findViewById(R.id.rc_extension);
        withText(extension, "+").performClick();
        withText(extension, button).performClick();
        Intent next = AppHost.settle();
        // A null from settle would mean the tap started nothing; the message names the button.
        assertNotNull(button + " starts a screen", next);
        return next;
    }

    /**
     * Returns the first view in depth-first order whose TextView text equals the given string
     * exactly, checking the view itself before its children, or null when none matches; for
     * example "+" matches a button labelled "+" but not "+1".
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof test in the loop condition ends the loop at once for leaf views, so the
        // cast never runs on them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPublishedTopicShowsInThePostTabAndAnEmptyOneIsNotSent() throws Exception {
        Intent write = panel("发话题");
        assertEquals(PostIndexActivity.class.getName(), write.getComponent().getClassName());
        PostIndexActivity page = Robolectric.buildActivity(PostIndexActivity.class, write).setup().get();
        // The first tap has empty content: it must raise the toast and store nothing, which the
        // later count of one also confirms.
        page.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_post_content)).setText("新品明天到货");
        page.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();

        // A successful publish finishes the page, and exactly one post with the typed text is
        // stored for this team.
        assertTrue(page.isFinishing());
        List<JSONObject> posts = backend.store.rows("team_posts", "team_id", teamId);
        assertEquals(1, posts.size());
        assertEquals("新品明天到货", posts.get(0).getString("content"));
        ((android.support.v4.view.ViewPager) team.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppHost.settle();
        assertNotNull("the post is in the 动态 tab", withText(team.findViewById(R.id.viewpager), "新品明天到货"));
    }

    @Test
    public void aSavedNoticeShowsInTheChatsNoticeBar() throws Exception {
        Intent edit = panel("发公告");
        assertEquals(SendNoticeActivity.class.getName(), edit.getComponent().getClassName());
        SendNoticeActivity page = Robolectric.buildActivity(SendNoticeActivity.class, edit).setup().get();
        ((EditText) page.findViewById(R.id.modifyEditText)).setText("周五停发");
        page.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();

        assertTrue(page.isFinishing());
        // The notice page's result goes back to the team screen with the same intent it was
        // started with, as Robolectric does not deliver it on its own.
        shadowOf(team).receiveResult(edit, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.settle();
        View bar = team.findViewById(R.id.ll_broadcast);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(withText(bar, "周五停发"));
    }

    @Test
    public void typingAtPicksAMemberIntoTheInput() throws Exception {
        EditText input = ((RongExtension) team.findViewById(R.id.rc_extension)).getInputEditText();
        // Typing "@" alone starts the member picker; no panel button is involved.
        input.append("@");
        Intent pick = AppHost.settle();
        assertEquals(MentionMemberListActivity.class.getName(), pick.getComponent().getClassName());
        MentionMemberListActivity page = Robolectric.buildActivity(MentionMemberListActivity.class, pick).setup().get();
        AppHost.settle();

        ListView members = (ListView) page.findViewById(R.id.lv_mention_members);
        assertEquals("示例店主", members.getAdapter().getItem(0));
        // Clicking position 0 picks the first member, and the input then holds "@", the name and
        // one trailing space.
        members.performItemClick(null, 0, 0);
        assertEquals("@示例店主 ", input.getText().toString());
    }

    @Test
    public void aPickedProductIsSentToTheGroup() throws Exception {
        Intent choose = panel("发商品");
        TeamMessageProductActivity page = Robolectric.buildActivity(TeamMessageProductActivity.class, choose).setup().get();
        AppHost.settle();
        ListView products = (ListView) page.findViewById(R.id.lv_team_products);
        ((EditText) page.findViewById(R.id.et_product_comment)).setText("这款不错");
        products.performItemClick(null, 0, 0);
        shadowOf(team).receiveResult(choose, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.settle();

        final List<Message> sent = new ArrayList<>();
        // Collects up to ten of the latest group messages for this team; onError is empty, so a
        // failure shows only as a wrong count below.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, teamId, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                sent.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        AppHost.settle();
        // The two messages come back in this order: first the product card titled as the first
        // list item, then the comment as plain text.
        assertEquals(2, sent.size());
        assertEquals(products.getAdapter().getItem(0), ((RichContentMessage) sent.get(0).getContent()).getTitle());
        assertEquals("这款不错", ((TextMessage) sent.get(1).getContent()).getContent());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
