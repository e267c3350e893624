/*
 * Launches SplashActivity the way the launcher, a deep link or a push would, and checks which
 * screen it starts next, taking the intent returned by AppHost.settle as that screen. Login state
 * lives in PreferenceUtil: storeLogin writes a phone and password, and the tests check isLogin,
 * the access token and the shop id afterwards. One test changes the password on the backend's side
 * only, so the stored pair is refused.
 */
package com.cyneren.wfx.module.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.team.teamlist.TeamListActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wfx.backend.Backend;

/** The start from the launcher, with and without a stored login, and with one the server refuses; a deep link and a push's extras. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Every launch here runs with setGuideIsNotFIRST(true) already stored.
        PreferenceUtil.getInstance().setGuideIsNotFIRST(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent from the package manager also checks that the manifest
        // points it at SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return launch(launcher);
    }

    private Intent launch(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // setup creates, starts and resumes the activity; the intent settle returns is what each
        // test reads the next screen from.
        return AppHost.settle();
    }

    private void storeLogin() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // This pair matches the backend's account, so launches log in again unless a test changes
        // the server-side password.
        prefs.setLoginPhone("13800000000");
        prefs.setPassword("123456");
    }

    @Test
    public void storedPhoneAndPasswordLogInAgainAndOpenTheMainScreen() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        storeLogin();

        Intent next = launch();

        assertEquals(PlatformMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isLogin());
        // Logging in again fills in both the access token and the shop id.
        assertFalse(TextUtils.isEmpty(prefs.getAccessToken()));
        assertFalse(TextUtils.isEmpty(prefs.getShopId()));
    }

    @Test
    public void aDeepLinkOpensTheMainScreenWhichOpensTheLinkedScreen() throws Exception {
        storeLogin();
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, and the resolved handler must be
        // SplashActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ylweifenxiao://teamlist")).setPackage(app.getPackageName());
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);

        // setClassName makes the link explicit to the resolved activity before it is built.
        Intent next = launch(link.setClassName(app, handler.activityInfo.name));

        assertEquals(PlatformMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen passes the link on to the main screen as ylwfx:teamlist under
        // KEY_START_URL, and building the main screen with it starts TeamListActivity.
        assertEquals("ylwfx:teamlist", next.getStringExtra(SplashActivity.KEY_START_URL));
        Robolectric.buildActivity(PlatformMainActivity.class, next).setup();
        assertEquals(TeamListActivity.class.getName(), AppHost.settle().getComponent().getClassName());
    }

    @Test
    public void aPushsExtrasOpenTheirScreenInsteadOfTheMainScreen() throws Exception {
        storeLogin();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent with action_type "native" and action_params set sends the splash
        // screen straight to TeamListActivity.
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("action_type", "native").putExtra("action_params", "ylwfx:teamlist");

        assertEquals(TeamListActivity.class.getName(), launch(push).getComponent().getClassName());
    }

    @Test
    public void withoutStoredLoginTheLoginScreenOpens() throws Exception {
        Intent next = launch();

        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceUtil.getInstance().isLogin());
    }

    @Test
    public void aStoredPasswordChangedElsewhereIsRefusedAndTheLoginScreenOpens() throws Exception {
        storeLogin();
        // Only the backend's password changes; the stored 123456 is then refused, which gives a
        // toast, leaves isLogin false and opens the login screen.
        backend.store.accountsByPhone.get("13800000000").password = "654321";

        Intent next = launch();

        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.getInstance().isLogin());
    }
}
