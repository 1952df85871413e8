package com.lb.library;

import android.util.Log;

/**
 * The debug switch and the logging that depends on it. Errors are logged whatever the switch.
 */
public final class DebugConfig {

    public static boolean DEBUG = false;

    private static final String TAG = "DebugConfig";

    private DebugConfig() {
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, Throwable throwable) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(throwable), throwable);
        }
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
