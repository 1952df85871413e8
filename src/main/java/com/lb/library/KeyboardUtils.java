/*
 * Shows or hides the soft keyboard through the InputMethodManager. Either call does nothing if
 * that service is unavailable.
 */
package com.lb.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void showKeyboard(View view, Context context) {
        // Focus is requested first because showSoftInput acts on a view that has input focus.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding goes by the window token, so any view attached to the same window can be
            // passed; a detached view has no token.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
