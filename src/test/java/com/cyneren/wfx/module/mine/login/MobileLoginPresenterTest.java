package com.cyneren.wfx.module.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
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

@RunWith(RobolectricTestRunner.class)
public class MobileLoginPresenterTest {
    private Backend backend;
    private MobileLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.editText_mobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginStoresTokenPassportShopAndCredentials() throws Exception {
        login("13800000000", "123456");
        Intent next = null;
        for (int i = 0; i < 5 && next == null; i++) {
            next = AppHost.settle();
        }

        assertNotNull("the main screen is started", next);
        assertEquals(UiHelper.getMainIntent(activity).getComponent(), next.getComponent());
        Store.Account account = backend.store.accountsByPhone.get("13800000000");
        PreferenceUtil sp = PreferenceUtil.getInstance();
        assertSame(account, backend.store.accountByToken(sp.getAccessToken()));
        assertEquals(account.passportId, sp.getPassport_id());
        assertEquals(account.shopId, sp.getShopId());
        assertEquals("13800000000", sp.getLoginPhone());
        assertEquals("123456", sp.getPassword());
    }

    @Test
    public void wrongPasswordToastsServersMessageAndStoresNoToken() throws Exception {
        login("13800000000", "654321");
        // The presenter shows the toast on the network thread (its own Looper), then keeps looping there.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            AppHost.settle();
        }

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(PreferenceUtil.getInstance().getAccessToken()));
    }
}
