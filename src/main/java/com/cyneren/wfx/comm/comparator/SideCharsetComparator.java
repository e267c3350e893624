package com.cyneren.wfx.comm.comparator;

import java.util.Comparator;

/** Index letters in side-bar order: "$" (top), "@" (fixed entries), A to Z, then "#". */
public class SideCharsetComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return rank(o1) - rank(o2);
    }

    /** The place of an index letter: "$" 0, "@" 1, A..Z 2..27, anything else ("#") 28. */
    static int rank(String letter) {
        if ("$".equals(letter)) {
            return 0;
        }
        if ("@".equals(letter)) {
            return 1;
        }
        if (letter != null && letter.length() == 1 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
            return 2 + letter.charAt(0) - 'A';
        }
        return 28;
    }
}
