/*
 * Plays the WeChat login round trip from the login screen under Robolectric. The test taps the
 * WeChat button, builds WeChat's authorisation answer and sends it through the WeChat SDK, then
 * lets WXEntryActivity handle it. A granted code leads through shop creation to phone binding,
 * with the account's ids stored in preferences. A refusal opens no screen and sends no backend
 * request.
 */
package com.cyneren.wfx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.mine.login.BindPhoneActivity;
import com.cyneren.wfx.module.mine.login.CreateShopActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.shopex.comm.PreferenceUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;
import wfx.backend.Store;

/** Log in with WeChat; WeChat's answer reaches the app through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Backend backend;
    private ActivityController<MobileLoginActivity> login;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Builds the login screen and ticks its agreement box before any test taps the WeChat
        // button.
        login = Robolectric.buildActivity(MobileLoginActivity.class).setup();
        ((CheckBox) login.get().findViewById(R.id.cb_agreement)).setChecked(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The user taps 微信登录, WeChat answers the app as the WeChat app does, and the login screen comes back. */
    private void authorise(int errCode, String code) throws InterruptedException {
        login.get().findViewById(R.id.tv_wechat_login).performClick();
        // No WeChat app exists under Robolectric, so the app shows its client-unavailable toast.
        // The test goes on by playing WeChat's answer itself.
        assertEquals(login.get().getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
        // Pausing and later resuming the login screen mimics the user leaving for WeChat and
        // coming back.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key marks the bundle as a message from WeChat; the response fields come from
        // resp.toBundle.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx0example0appid";
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the SDK sends the answer as if it came
        // from the WeChat app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        ActivityInfo entry = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        // The intent the SDK started must resolve to WXEntryActivity in the manifest. It must also
        // be exported, since the answer comes from another app.
        assertEquals(WXEntryActivity.class.getName(), entry.name);
        assertTrue(entry.exported);

        // The entry activity must finish itself once it has handed the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        login.resume();
    }

    @Test
    public void aGrantedLoginOpensAShopForTheNewWeChatUserAndAsksForItsPhone() throws Exception {
        // The code is issued by the backend's store for a new WeChat user who has no account or
        // shop yet.
        authorise(BaseResp.ErrCode.ERR_OK, backend.store.issueWeChatCode("微信小王", "https://pic.cdn.example/wx/wang.png"));

        Intent createShop = AppHost.settle();
        assertEquals(CreateShopActivity.class.getName(), createShop.getComponent().getClassName());
        CreateShopActivity screen = Robolectric.buildActivity(CreateShopActivity.class, createShop).setup().get();
        assertEquals("微信小王", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        // The title bar's right action confirms the new shop.
        screen.findViewById(R.id.tv_bar_right_title).performClick();

        Intent next = AppHost.settle();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // Looks the new account up by its nickname and checks that its openid and shop id were
        // saved in preferences.
        Store.Account account = backend.store.accountWhere(a -> "微信小王".equals(a.nickname));
        assertEquals(account.openid, PreferenceUtil.getInstance().getOpenid());
        assertEquals(account.shopId, PreferenceUtil.getInstance().getShopId());
    }

    @Test
    public void aRefusedLoginLeavesNoCodeAndAsksNothing() throws Exception {
        // Takes the backend's request count, so any call during the refused login would show as a
        // difference.
        int before = backend.requests.get();

        authorise(BaseResp.ErrCode.ERR_AUTH_DENIED, null);

        // A null result means the refusal opened no screen.
        assertNull(AppHost.settle());
        assertEquals(before, backend.requests.get());
    }
}
