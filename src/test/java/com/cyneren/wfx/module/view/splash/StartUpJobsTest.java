/*
 * Runs the app's start-up under Robolectric against a backend that setUp starts and tearDown
 * stops. The tests cover three things: launching reaches the login screen whether or not the
 * version check answers, the two agreement links there open web pages, and the start-up ad on the
 * main screen stays away once its close has been stored. setUp marks the guide as already seen.
 * Without that flag the splash opens the guide first, as GuideActivityTest shows, and the launch
 * would not land on login.
 */
package com.cyneren.wfx.module.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.PlatformMainActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wfx.backend.Backend;

/** Agreements from the login screen and start-up ad, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        PreferenceUtil.getInstance().setGuideIsNotFIRST(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The launcher start without a stored login: the splash asks the version, then opens the login screen. */
    private MobileLoginActivity launchToLogin() throws InterruptedException {
        Intent login = AppHost.launch();
        // The launch must end on the login screen. This check is the whole pass condition of
        // aFailedVersionCheckStillOpensTheLoginScreen.
        assertEquals(MobileLoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(MobileLoginActivity.class, login).setup().get();
    }

    @Test
    public void theAgreementsOpenOnTheDomainTheVersionReplyNamed() throws Exception {
        MobileLoginActivity login = launchToLogin();

        // getNextStartedActivity removes the intent it returns, so each click is read right after
        // it is made. Reading once after both clicks would give the registration page and leave
        // the privacy intent queued.
        login.findViewById(R.id.tv_reg_agreement).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        login.findViewById(R.id.tv_pri_agreement).performClick();
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(YLBaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The registration link is checked by building the web screen and reading the URL its
        // WebView actually loaded. The privacy link is checked only through the URL extra its
        // intent carries.
        YLBaseWebViewActivity web = Robolectric.buildActivity(YLBaseWebViewActivity.class, page).setup().get();
        WebView webView = findWebView(web.getWindow().getDecorView());
        assertEquals("https://m.shopnet.example/statics/agreement/registerAgreement.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://m.shopnet.example/statics/agreement/privacyAgreement.html",
                privacy.getStringExtra(com.cyneren.wfx.comm.Constants.KEY_URL));
    }

    @Test
    public void aFailedVersionCheckStillOpensTheLoginScreen() throws Exception {
        // With the backend stopped before launch, the version request fails. The test passes only
        // if launchToLogin still ends on the login screen.
        backend.stop();
        launchToLogin();
    }

    @Test
    public void theStartUpAdShowsOnceAndItsCloseIsRecorded() throws Exception {
        Intent main = AppHost.logIn();
        Robolectric.buildActivity(PlatformMainActivity.class, main).setup();
        Dialog ad = adDialog();
        assertNotNull("the ad shows on the main screen", ad);
        assertTrue(ad.isShowing());

        ad.findViewById(R.id.iv_close).performClick();
        // Lets the close request reach the backend before its closed_ads table is read.
        AppHost.settle();

        assertFalse(ad.isShowing());
        String passportId = backend.store.accountsByPhone.get("13800000000").passportId;
        // Exactly one closed_ads row for this passport shows that the close was stored once.
        assertEquals(1, backend.store.rows("closed_ads", "passport_id", passportId).size());
        // Clears the record of shown dialogs. Without this, adDialog would still find the first
        // main screen's ad and the last assertion would fail.
        ShadowDialog.reset();
        // A second login fetches init info again, and the backend's init-info offers only ads with
        // no closed_ads row for this passport.
        Robolectric.buildActivity(PlatformMainActivity.class, AppHost.logIn()).setup();
        assertEquals("a closed ad does not come back", null, adDialog());
    }

    /** The shown dialog with the ad's close button, or null. */
    private static Dialog adDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The close button is what marks a dialog as the ad. The first shown dialog that has
            // one is returned.
            if (dialog.findViewById(R.id.iv_close) != null) return dialog;
        }
        return null;
    }

    /**
     * Searches the view tree depth-first in child order and returns the first WebView found, or
     * null when the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
