/*
 * Checks the profile-completion step for an account whose nickname is empty. logIn then routes to
 * the completion screen, and tapping done first is refused. Choosing the women option stores
 * gender 2. The nickname screen saves the new name, and its result is handed back with
 * receiveResult, after which done opens the main screen.
 */
package com.cyneren.wfx.module.mine.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.MyChangeNicknameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;
import wfx.backend.Store;

/** An account without a nickname completes its profile (gender, nickname) after login, then reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileActivityTest {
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
    public void genderAndNicknameAreSavedAndDoneOpensTheMainScreen() throws Exception {
        Store.Account account = backend.store.accountsByPhone.get("13800000000");
        // An empty nickname is what makes logIn hand back the completion screen instead of the
        // main screen.
        account.nickname = "";
        Intent next = AppHost.logIn();
        assertEquals(CompleteProfileActivity.class.getName(), next.getComponent().getClassName());
        CompleteProfileActivity profile = Robolectric.buildActivity(CompleteProfileActivity.class, next).setup().get();

        profile.findViewById(R.id.tv_bar_right_title).performClick();
        // Done is refused while the nickname is still empty.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.rl_women_bg).performClick();
        AppHost.settle();
        // The choice is saved to the backend at once, with gender 2 for the women option.
        assertEquals(2, account.gender);

        profile.findViewById(R.id.lv_nick_name).performClick();
        Intent edit = AppHost.settle();
        MyChangeNicknameActivity nickname = Robolectric.buildActivity(MyChangeNicknameActivity.class, edit).setup().get();
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("新店主");
        nickname.findViewById(R.id.tv_bar_right_title).performClick();
        AppHost.settle();
        // The nickname screen saves to the backend itself before any result is handed back.
        assertEquals("新店主", account.nickname);
        // Without this hand-back the completion screen would not know the nickname, and done would
        // still be refused.
        shadowOf(profile).receiveResult(edit, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());

        profile.findViewById(R.id.tv_bar_right_title).performClick();
        // Done now passes and starts the main screen.
        assertEquals(PlatformMainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
