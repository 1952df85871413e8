/*
 * Reads screen size, orientation and size class from a context's resources and configuration. The
 * default height is the area apps get; a separate path reads the full display height through the
 * WindowManager.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and form factor.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    /**
     * @param real true for the whole display including the system bars, false for the area
     *             that apps get
     */
    public static int getScreenHeight(Context context, boolean real) {
        // With real set but no WindowManager available, this falls through to the app-area height
        // below.
        if (real) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics counts the status and navigation bars, so on a phone this height
                // exceeds the resources height by the bars' size.
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                return metrics.heightPixels;
            }
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // The masked size class is compared numerically: SMALL and NORMAL fall below LARGE, so
        // LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
