/*
 * Walks the whole registration path with one backend: the login screen's register button,
 * RegisterActivity, VerifyCodeActivity, RegeditPasswordActivity, and back to MobileLoginActivity.
 * Each screen is built from the Intent the previous one started, so the steps must run in this
 * order. Each settle must follow the click that triggers the next screen. The SMS code is read
 * straight from the backend's sms_codes table. The final login must land on
 * CompleteProfileActivity.
 */
package com.cyneren.wfx.module.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;

/** Register a new account from the login screen: agreement, SMS code, password, then the login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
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
    public void aNewPhoneGetsItsCodeOnlyAfterTheAgreementThenRegistersAndLogsIn() throws Exception {
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // The register button starts RegisterActivity at once, so its Intent is taken from the
        // application's started-activity queue without settling.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        Button getCode = (Button) screen.findViewById(R.id.btnGetMobileCode);
        // The code button is checked while still disabled, before the agreement box is ticked.
        assertFalse("获取验证码 waits for the agreement", getCode.isEnabled());
        ((EditText) screen.findViewById(R.id.editText_mobile)).setText("13900000001");
        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        assertTrue(getCode.isEnabled());
        getCode.performClick();

        Intent verify = AppHost.settle();
        assertEquals(VerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
        VerifyCodeActivity verifyScreen = Robolectric.buildActivity(VerifyCodeActivity.class, verify).setup().get();
        // The code the backend stored for this phone when the code button was clicked.
        String code = backend.store.table("sms_codes").get("13900000001").getString("code");
        ((EditText) verifyScreen.findViewById(R.id.editText_code)).setText(code);
        verifyScreen.findViewById(R.id.btnNextStop).performClick();

        Intent password = AppHost.settle();
        assertEquals(RegeditPasswordActivity.class.getName(), password.getComponent().getClassName());
        RegeditPasswordActivity passwordScreen = Robolectric.buildActivity(RegeditPasswordActivity.class, password).setup().get();
        ((EditText) passwordScreen.findViewById(R.id.editText_newPass)).setText("abc123");
        ((EditText) passwordScreen.findViewById(R.id.editText_confirmPass)).setText("abc123");
        passwordScreen.findViewById(R.id.btnFinish).performClick();

        Intent relogin = AppHost.settle();
        assertEquals(MobileLoginActivity.class.getName(), relogin.getComponent().getClassName());
        // The new password is checked on the backend's account record, not on the device.
        assertEquals("abc123", backend.store.accountsByPhone.get("13900000001").password);
        // No fields are typed here: building the screen from the relogin Intent and settling must
        // be enough to reach the next screen.
        Robolectric.buildActivity(MobileLoginActivity.class, relogin).setup();
        Intent next = AppHost.settle();
        assertEquals("a new account has no nickname yet", CompleteProfileActivity.class.getName(), next.getComponent().getClassName());
    }
}
