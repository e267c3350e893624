// Stand-in for the maker's com.shopex.comm library (not available): string checks.
package com.shopex.comm;

public class StringUtil {

    /** null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
