/*
 * Checks that the in-app URL ylwfx:qiyuchat opens the customer-service chat as the logged-in user.
 * setUp starts the backend and logs in; the test routes the URL through WebViewProcessHelper from
 * a bare Activity. It then reads the service SDK manager's private fields by reflection and
 * expects the stored passport id as the SDK token, a fixed group id, and the login phone as the
 * visitor's cellphone.
 */
package com.cyneren.wfx.comm.qiyu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;
import wfx.backend.Backend;

/** A page's 联系客服 (ylwfx:qiyuchat) opens the service chat as this user, in the default service group. */
@RunWith(RobolectricTestRunner.class)
public class QiyuHelperTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void serviceChatOpensForMe() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // No web view is passed; only the page and a base process are needed to handle the URL.
        WebViewProcessHelper.processInnerUrl(null, page, "ylwfx:qiyuchat", new BaseWebViewProcess());

        // The service SDK's stand-in keeps the chat it was asked to open.
        UdeskSDKManager service = UdeskSDKManager.getInstance();
        // Read by reflection from the manager's private field.
        UdeskConfig chat = ReflectionHelpers.getField(service, "config");
        String me = PreferenceUtil.getInstance().getPassport_id();
        // The chat is opened under the user's passport id as PreferenceUtil holds it after login.
        assertEquals(me, ReflectionHelpers.getField(service, "sdkToken"));
        assertEquals("17092", ReflectionHelpers.getField(chat, "groupId"));
        Map<String, String> visitor = ReflectionHelpers.getField(chat, "defaultUserInfo");
        // The visitor info carries the login phone stored by AppHost.logIn.
        assertEquals("13800000000", visitor.get("cellphone"));
    }
}
