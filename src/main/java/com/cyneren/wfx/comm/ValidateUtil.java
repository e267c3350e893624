/*
 * Checks for eleven digits starting with 1 after trimming spaces.
 */
package com.cyneren.wfx.comm;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidateUtil {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }
}
