package com.cyneren.wfx.module.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** J4: log in with phone and password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {
    private Backend backend;
    private MobileLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.editText_mobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void phoneAndPasswordReachTheMainScreen() throws Exception {
        login("13800000000", "123456");

        Intent next = AppHost.settle();

        assertEquals(PlatformMainActivity.class.getName(), next.getComponent().getClassName());
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertEquals("13800000000", prefs.getLoginPhone());
        assertFalse(prefs.getAccessToken().isEmpty());
        PlatformMainActivity main = Robolectric.buildActivity(PlatformMainActivity.class, next).setup().get();
        AppHost.settle();
        com.cyneren.wfx.AppStart.print(main);
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedWithoutARequest() throws Exception {
        int before = backend.requests.get();

        login("", "123456");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.settle());
        assertEquals(before, backend.requests.get());
    }
}
