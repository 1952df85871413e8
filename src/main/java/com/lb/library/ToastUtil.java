package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts. The variants with a duration cancel the toast after that many
 * milliseconds.
 */
public final class ToastUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, int durationMs) {
        show(context, context.getString(resId), durationMs);
    }

    public static void show(Context context, CharSequence text, int durationMs) {
        final Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        HANDLER.postDelayed(toast::cancel, durationMs);
    }
}
