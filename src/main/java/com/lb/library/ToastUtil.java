/*
 * Shows short toasts from any thread by running the work inline on the main thread or posting it
 * through one shared main-looper Handler. The duration variants cancel the toast through the same
 * Handler after durationMs.
 */
package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import executor.BackgroundExecutor;

/**
 * Shows short toasts, on the main thread when called from another. The variants with a duration
 * cancel the toast after that many milliseconds.
 */
public final class ToastUtil {

    /**
     * Bound to the main looper, so posted toasts and delayed cancels run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        // The application context is used for the toast, so the caller's context is not captured
        // by the posted work.
        Context appContext = context.getApplicationContext();
        onMainThread(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void show(Context context, int resId, int durationMs) {
        show(context, context.getString(resId), durationMs);
    }

    public static void show(Context context, CharSequence text, int durationMs) {
        Context appContext = context.getApplicationContext();
        onMainThread(() -> {
            final Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            toast.show();
            // Cancelling can only cut the toast short: 800 hides it after 0.8 s, while a value
            // longer than the short duration changes nothing.
            HANDLER.postDelayed(toast::cancel, durationMs);
        });
    }

    private static void onMainThread(Runnable runnable) {
        // Already on the main thread the toast shows at once; from another thread it waits in the
        // main queue.
        if (BackgroundExecutor.isMainThread()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
