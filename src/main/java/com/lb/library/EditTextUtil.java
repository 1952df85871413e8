/*
 * Reads an EditText's content as a String, turning null text into an empty string and optionally
 * trimming the surrounding whitespace.
 */
package com.lb.library;

import android.widget.EditText;

public final class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * The text as a string, never null.
     */
    public static String getText(EditText editText, boolean trim) {
        CharSequence text = editText.getText();
        String value = text == null ? "" : text.toString();
        return trim ? value.trim() : value;
    }
}
