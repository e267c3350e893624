/*
 * Checks logging out and changing the password from the settings screen, which setUp builds after
 * logging in. Logout must open the mobile login screen and clear the login flag and the stored
 * password. The password change is tried first with a wrong old password and then with the right
 * one, through changePassword, which fills the form and confirms the dialog.
 */
package com.cyneren.wfx.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** Log out from the settings; change the password from the settings (a wrong old one refused). */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
    private Backend backend;
    /**
     * Built once per test after logIn; each test opens its sub-screen from it.
     */
    private MySettingActivity settings;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
        settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        settings.findViewById(R.id.tv_setting_logout).performClick();
        // The logout confirm is a custom dialog, so its button is found by id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button).performClick();

        assertEquals(MobileLoginActivity.class.getName(), AppHost.settle().getComponent().getClassName());
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertFalse(prefs.isLogin());
        assertEquals("", prefs.getPassword());
    }

    /**
     * Fills the old password, then the new one twice so they always match, saves, confirms and
     * waits for the reply.
     */
    private void changePassword(MyChangePasswordActivity screen, String old, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.et_secret_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_secret_new)).setText(password);
        ((EditText) screen.findViewById(R.id.et_secret_new_confirm)).setText(password);
        screen.findViewById(R.id.tv_bar_right_title).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    @Test
    public void theOldPasswordMustMatchAndTheNewOneIsStored() throws Exception {
        settings.findViewById(R.id.tv_setting_password).performClick();
        MyChangePasswordActivity screen = Robolectric.buildActivity(MyChangePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // A wrong old password is refused with a toast.
        changePassword(screen, "000000", "abc123");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // The old password 123456 is the one the test expects the logged-in account to start with;
        // after this the account's password in the store is the new one.
        changePassword(screen, "123456", "abc123");
        assertEquals("abc123", backend.store.accountsByPhone.get("13800000000").password);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
