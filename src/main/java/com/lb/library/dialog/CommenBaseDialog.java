/*
 * Dialog that tracks itself in a static list from show until dismiss or detach, so dismissAll can
 * close every one still open. The list is not synchronized and is only touched through these
 * dialog calls.
 */
package com.lb.library.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain dialog that remembers itself while it shows, so that {@link #dismissAll()} can
 * close every open one.
 */
public class CommenBaseDialog extends Dialog {

    private static final List<CommenBaseDialog> SHOWING = new ArrayList<>();

    public CommenBaseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // The check keeps a second show of the same dialog from adding a duplicate entry.
        if (!SHOWING.contains(this)) {
            SHOWING.add(this);
        }
    }

    @Override
    public void dismiss() {
        SHOWING.remove(this);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removal on detach also drops dialogs whose window went away without dismiss being
        // called.
        SHOWING.remove(this);
        super.onDetachedFromWindow();
    }

    public static void dismissAll() {
        // Iterates over a copy because each dismiss removes the dialog from SHOWING during the
        // loop.
        for (CommenBaseDialog dialog : new ArrayList<>(SHOWING)) {
            dialog.dismiss();
        }
    }
}
