/*
 * Drives MobileLoginActivity against a backend started for each test. Each test types into the
 * phone and password fields, clicks login, and then checks the Intent that AppHost.settle returns,
 * the latest toast and PreferenceUtil. setUp ticks the agreement box first, so only the phone and
 * password decide each outcome. tearDown stops the backend after every test. Results are read from
 * both sides: the backend's Store for the account and its request counter, and the app's
 * preferences for what the login saved.
 */
package com.cyneren.wfx.module.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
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
import wfx.backend.Store;

/** Log in with phone and password from the login screen, through its presenters. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {
    private Backend backend;
    private MobileLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the checkbox is looked up.
        activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fills both fields and clicks btnLogin. The request runs off the main thread, so callers then
     * settle or idle a looper before they assert anything.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.editText_mobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void phoneAndPasswordStoreTheSessionAndReachTheMainScreen() throws Exception {
        login("13800000000", "123456");

        Intent next = AppHost.settle();

        assertNotNull("the main screen is started", next);
        assertEquals(PlatformMainActivity.class.getName(), next.getComponent().getClassName());
        // The session token saved in preferences must resolve to the very same Account object the
        // backend holds for this phone, and assertSame checks that by identity.
        Store.Account account = backend.store.accountsByPhone.get("13800000000");
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertSame(account, backend.store.accountByToken(prefs.getAccessToken()));
        assertEquals(account.passportId, prefs.getPassport_id());
        assertEquals(account.shopId, prefs.getShopId());
        assertEquals("13800000000", prefs.getLoginPhone());
        // The password is kept in preferences exactly as it was typed.
        assertEquals("123456", prefs.getPassword());
        PlatformMainActivity main = Robolectric.buildActivity(PlatformMainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(android.R.id.tabs));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNoToken() throws Exception {
        login("13800000000", "654321");
        // The presenter shows the toast on the network thread (its own Looper), then keeps looping there.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            AppHost.settle();
        }

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(PreferenceUtil.getInstance().getAccessToken()));
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedWithoutARequest() throws Exception {
        // Snapshot of the backend's request counter; an unchanged count afterwards shows the empty
        // phone was refused on the device.
        int before = backend.requests.get();

        login("", "123456");
        // Idling the main looper shows the posted toast; settle then returning null shows that no
        // screen was started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.settle());
        assertEquals(before, backend.requests.get());
    }
}
