package com.cyneren.wfx.comm;

import java.io.UnsupportedEncodingException;

/**
 * Spells the first letter of each Chinese character the way an index bar sorts names: "张三" gives
 * "zs". Letters and digits are kept as they are; other characters are dropped.
 */
public class CharacterParser {
    /** GB2312 codes where each initial's syllables begin (first-level characters, by pinyin). */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1};
    private static final char[] GB_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(Character.toLowerCase(c));
                }
                continue;
            }
            char initial = initialOf(c);
            if (initial != 0) {
                sb.append(initial);
            }
        }
        return sb.toString();
    }

    private static char initialOf(char c) {
        byte[] gb;
        try {
            gb = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (gb.length != 2) {
            return 0;
        }
        int code = ((gb[0] & 0xFF) << 8) | (gb[1] & 0xFF);
        if (code < GB_STARTS[0] || code > 0xD7F9) {
            return 0;
        }
        for (int i = GB_STARTS.length - 1; i >= 0; i--) {
            if (code >= GB_STARTS[i]) {
                return GB_LETTERS[i];
            }
        }
        return 0;
    }
}
