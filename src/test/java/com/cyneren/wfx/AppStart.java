package com.cyneren.wfx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyneren.wfx.module.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import wfx.backend.Backend;

/**
 * The start command (README): starts the backend stand-in on a free port, points the app at it,
 * launches the launcher intent (or the deep link in -Dwfx.start.uri) and follows each started
 * activity, printing the screen's activity and its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("wfx.start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Backend backend = AppHost.startBackend();
        System.out.println("backend stand-in at " + backend.origin());
        String uri = System.getProperty("wfx.start.uri");
        // The app is started twice, as a user would: the first start of a fresh install shows the guide.
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("-- start " + launch);
            Intent intent = uri == null || uri.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                            .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            for (int i = 0; i < 6 && intent != null; i++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                intent = AppHost.settle();
                print(activity);
            }
        }
        backend.stop();
    }

    /** The visible texts of the activity's screen, once the main looper has run. */
    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    public static void print(Activity activity) {
        List<String> texts = texts(activity);
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String t : texts) {
            System.out.println("   " + t);
        }
    }

    /** The visible texts of a view and the views inside it, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
