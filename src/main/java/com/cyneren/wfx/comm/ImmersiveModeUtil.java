/*
 * Sets the activity's status bar either to white with dark icons or to transparent with the
 * content drawn under it. Each method returns without effect on a null activity or below its
 * minimum API level: M for the white bar and icon methods, Lollipop for the transparent bar.
 * setDefaultImmersiveMode relies on setCommonStatusBarDarkMode for its icons.
 */
package com.cyneren.wfx.comm;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** The status bar: white with dark icons by default, or transparent over the screen's top. */
public class ImmersiveModeUtil {

    public static void setDefaultImmersiveMode(Activity activity) {
        // The light status bar flag used for dark icons exists only from M, so the white bar is
        // skipped below M, where white icons would sit on white.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds drawn, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        setCommonStatusBarDarkMode(activity, true);
    }

    /** The screen is laid out under a transparent status bar. */
    public static void setStatusBarTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORs into the current flags, so flags set before are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** dark true: dark status bar icons, for a light background. */
    public static void setCommonStatusBarDarkMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // With dark true the light status bar bit is set, with false it is masked out; other bits
        // stay unchanged.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
