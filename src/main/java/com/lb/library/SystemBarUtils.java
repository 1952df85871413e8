package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar: visibility, colours and icon styles.
 */
public final class SystemBarUtils {

    private SystemBarUtils() {
    }

    public static void setNavigationBarHidden(Activity activity, boolean hidden) {
        setNavigationBarHidden(activity.getWindow(), hidden);
    }

    /**
     * A hidden navigation bar comes back for a while on a swipe from the edge.
     */
    public static void setNavigationBarHidden(Window window, boolean hidden) {
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        setSystemUiFlags(window, flags, hidden);
    }

    public static void setStatusBarHidden(Window window, boolean hidden) {
        if (window == null) {
            return;
        }
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Lets the content reach under a transparent status bar.
     */
    public static void setTranslucentStatusBar(Window window, boolean translucent) {
        if (window == null) {
            return;
        }
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, translucent);
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * @param darkStatusIcons     dark icons for a light status bar
     * @param drawBarBackgrounds  whether the window paints the bar colours
     * @param darkNavigationIcons dark icons for a light navigation bar
     */
    public static void setSystemBarStyle(Window window, boolean darkStatusIcons, int statusBarColor,
                                         boolean drawBarBackgrounds, boolean darkNavigationIcons, int navigationBarColor) {
        if (window == null) {
            return;
        }
        if (drawBarBackgrounds) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkStatusIcons);
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, darkNavigationIcons);
    }

    /**
     * Pads the view at the top by the status bar's height, for a view that sits under a
     * transparent status bar.
     */
    public static void setStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        int height = 0;
        int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = view.getResources().getDimensionPixelSize(resId);
        }
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static void setSystemUiFlags(Window window, int flags, boolean set) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(set ? visibility | flags : visibility & ~flags);
    }
}
