/*
 * Starts the splash with the launcher's intent against a backend started per test. It checks that
 * the first start goes to the guide and stores the guide flag. It then jumps the guide's pager to
 * its last page, taps that page's image and expects the login screen to open while the guide
 * finishes.
 */
package com.cyneren.wfx.module.view.splash.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;

import com.cyneren.wfx.AppHost;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.view.splash.SplashActivity;
import com.shopex.comm.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wfx.backend.Backend;

/** The first start shows the guide; its last page leads a logged-out user to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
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
    public void theFirstStartShowsTheGuideWhoseLastPageOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the splash starts exactly as it does from the
        // launcher.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = AppHost.settle();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceUtil.getInstance().getGuideIsNotFIRST());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_activity);
        // Jumps straight to the last page. Idling the main looper afterwards lets the pager create
        // that page's fragment before the fragment list is read.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the last page by its type, Fragment4. If it was never created, get() throws and
        // the test fails there.
        Fragment last = guide.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment4).findFirst().get();
        last.getView().findViewById(R.id.backgroundImage).performClick();

        assertEquals(MobileLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide closes itself, so Back from login does not return to it.
        assertTrue(guide.isFinishing());
    }
}
