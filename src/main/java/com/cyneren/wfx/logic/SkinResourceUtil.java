/*
 * Looks up colours, colour state lists and drawables by resource id through ContextCompat, always
 * against the application instance from ShopexApplication.getInstance(), so callers need no
 * Context of their own; the application must already exist.
 */
package com.cyneren.wfx.logic;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cyneren.wfx.application.ShopexApplication;

/** Colours and pictures of the app's skin (its own resources). */
public class SkinResourceUtil {

    public static int getColor(int resId) {
        return ContextCompat.getColor(ShopexApplication.getInstance(), resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(ShopexApplication.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(ShopexApplication.getInstance(), resId);
    }
}
