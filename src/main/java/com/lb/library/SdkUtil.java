/*
 * Tells whether the device's API level is at least the given one.
 */
package com.lb.library;

import android.os.Build;

public final class SdkUtil {

    private SdkUtil() {
    }

    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
