package com.cyneren.wfx.comm;

import android.widget.EditText;

/** Cleans what was typed into number fields, rewriting the text only when it changes. */
public class EditTextUtil {

    /** A count: digits only, without leading zeros ("007" becomes "7"). */
    public static void filterInvalidValue(EditText editText) {
        String text = editText.getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9' && !(c == '0' && sb.length() == 0 && i < text.length() - 1)) {
                sb.append(c);
            }
        }
        setIfChanged(editText, text, sb.toString());
    }

    /** A price: digits with one point and at most two decimals ("12.345" becomes "12.34"). */
    public static void filterEditTextForPrice(EditText editText) {
        String text = editText.getText().toString();
        StringBuilder sb = new StringBuilder();
        int point = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.' && point < 0) {
                if (sb.length() == 0) {
                    sb.append('0');
                }
                point = sb.length();
                sb.append(c);
            } else if (c >= '0' && c <= '9' && (point < 0 || sb.length() - point <= 2)) {
                sb.append(c);
            }
        }
        setIfChanged(editText, text, sb.toString());
    }

    private static void setIfChanged(EditText editText, String oldText, String newText) {
        if (!newText.equals(oldText)) {
            editText.setText(newText);
            editText.setSelection(newText.length());
        }
    }
}
