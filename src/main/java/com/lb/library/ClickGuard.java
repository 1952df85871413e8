package com.lb.library;

import android.os.SystemClock;

/**
 * One debounce for the whole app: a click is refused when the last accepted click was less
 * than {@link #INTERVAL} milliseconds ago.
 */
public final class ClickGuard {

    public static final long INTERVAL = 500;

    private static long lastClickTime = Long.MIN_VALUE / 2;

    private ClickGuard() {
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
