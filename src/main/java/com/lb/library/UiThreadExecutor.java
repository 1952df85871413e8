/*
 * Single shared instance whose post always queues the Runnable on the main looper, so it runs
 * later on the UI thread even when called from that thread.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class UiThreadExecutor {

    private static final UiThreadExecutor INSTANCE = new UiThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static UiThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
