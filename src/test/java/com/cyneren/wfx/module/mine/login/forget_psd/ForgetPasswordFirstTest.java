/*
 * Resets a forgotten password end to end, then proves the reset by logging in. The login activity
 * stays alive through the reset, so the same instance is reused for the final login with the new
 * password. The code is read from the backend's sms_codes table after the get-code click has been
 * settled.
 */
package com.cyneren.wfx.module.mine.login.forget_psd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** A forgotten password is reset with the code the stand-in sent; the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFirstTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Casts the view with this id to EditText and sets its text; any other widget type fails with
     * a ClassCastException.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theSentCodeSetsANewPasswordThatLogsIn() throws Exception {
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgetPwd).performClick();
        ForgetPasswordFirst forget = Robolectric.buildActivity(ForgetPasswordFirst.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(forget, R.id.et_forget_mobile, "13800000000");
        forget.findViewById(R.id.btn_forget_get_code).performClick();
        // Settling lets the code request reach the backend before its sms_codes table is read on
        // the next line.
        AppHost.settle();
        type(forget, R.id.et_forget_code, backend.store.table("sms_codes").get("13800000000").getString("code"));
        type(forget, R.id.et_forget_password, "abc123");
        type(forget, R.id.et_forget_password_confirm, "abc123");
        forget.findViewById(R.id.btn_forget_reset).performClick();
        AppHost.settle();
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        type(login, R.id.editText_mobile, "13800000000");
        type(login, R.id.editText_password, "abc123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(PlatformMainActivity.class.getName(), AppHost.settle().getComponent().getClassName());
    }
}
