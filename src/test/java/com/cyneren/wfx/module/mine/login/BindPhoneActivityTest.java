/*
 * Binds a phone number to an account that has openid and unionid but no phone or password. The
 * account and its shop are created in the store and the ids are put in preferences. The bind
 * screen is built from the intent that the helper starts from a plain activity. The test then
 * requests a code, reads it from the backend's sms_codes table and submits it. It checks that the
 * profile screen opens next, that the account is indexed by the new phone and that its passport
 * and shop ids are stored on the device.
 */
package com.cyneren.wfx.module.mine.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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

import wfx.backend.Backend;
import wfx.backend.Store;

/** A WeChat account binds a phone with the code the stand-in sent, then completes its profile. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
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
    public void theSentCodeBindsThePhoneAndOpensTheProfile() throws Exception {
        // Created with no phone or password, so the account can only be found by its openid and
        // unionid.
        Store.Account account = backend.store.newAccount(null, null, "微信用户", "");
        account.openid = "o-bind";
        account.unionid = "u-bind";
        backend.store.newShop(account, null);
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.setOpenid(account.openid);
        prefs.setUnionid(account.unionid);
        // A bare Activity serves as the caller, since the helper needs one to start from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startBindPhoneActivity(caller, "微信用户", "", account.openid);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, AppHost.settle()).setup().get();

        ((EditText) bind.findViewById(R.id.edit_phone)).setText("13900000001");
        bind.findViewById(R.id.btn_getcode).performClick();
        AppHost.settle();
        // The code is read back from the table keyed by the phone number, so the test needs no
        // real SMS.
        String code = backend.store.table("sms_codes").get("13900000001").getString("code");
        ((EditText) bind.findViewById(R.id.edit_code)).setText(code);
        bind.findViewById(R.id.tv_bar_right_title).performClick();
        Intent next = AppHost.settle();

        assertEquals(CompleteProfileActivity.class.getName(), next.getComponent().getClassName());
        // The same account object is now reachable under the new phone.
        assertEquals(account, backend.store.accountsByPhone.get("13900000001"));
        assertEquals(account.passportId, prefs.getPassport_id());
        assertEquals(account.shopId, prefs.getShopId());
    }
}
