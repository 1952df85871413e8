/*
 * Shares the app's store link through the system chooser. The app label serves as the subject, the
 * chooser title and the first line of the text.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the app's store link through the system chooser.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    public static void shareApp(Activity activity) {
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, label.toString());
        // The body is the label, a newline, then the store URL built from this app's package name,
        // so the link shows up on its own line.
        intent.putExtra(Intent.EXTRA_TEXT, label + "\n" + AppUtil.getMarketUrl(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, label));
    }
}
