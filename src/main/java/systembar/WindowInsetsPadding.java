/*
 * Works as a view's insets listener: on each dispatch it records the status bar height for
 * SystemBarDrawer, sets the view's padding from the allowed insets, and then either passes the
 * insets on or consumes them. Changes to the flags only matter at the next dispatch.
 */
package systembar;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view by the system window insets: the top for the status bar, the bottom (and sides) for
 * the navigation bar, each only while allowed. Consuming stops the insets from reaching the
 * children.
 */
public class WindowInsetsPadding implements OnApplyWindowInsetsListener {
    private boolean allowNavigationBarPadding;
    private boolean allowStatusBarPadding;
    private boolean consumeSystemWindowInsets;

    public WindowInsetsPadding(boolean allowNavigationBarPadding, boolean allowStatusBarPadding, boolean consumeSystemWindowInsets) {
        this.allowNavigationBarPadding = allowNavigationBarPadding;
        this.allowStatusBarPadding = allowStatusBarPadding;
        this.consumeSystemWindowInsets = consumeSystemWindowInsets;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The height is recorded even when status bar padding is off, so the shared value follows
        // the last view to get insets, whatever that view's flags are.
        SystemBarDrawer.statusBarHeight = insets.getSystemWindowInsetTop();
        // For example, a top inset of 63 and a bottom inset of 126, with navigation padding off,
        // give padding (0, 63, 0, 0).
        int top = allowStatusBarPadding ? insets.getSystemWindowInsetTop() : 0;
        int left = allowNavigationBarPadding ? insets.getSystemWindowInsetLeft() : 0;
        int right = allowNavigationBarPadding ? insets.getSystemWindowInsetRight() : 0;
        int bottom = allowNavigationBarPadding ? insets.getSystemWindowInsetBottom() : 0;
        // This replaces all four paddings, so any padding set in the layout is lost once insets
        // arrive.
        v.setPadding(left, top, right, bottom);
        return consumeSystemWindowInsets ? insets.consumeSystemWindowInsets() : insets;
    }

    public boolean isAllowNavigationBarPadding() {
        return allowNavigationBarPadding;
    }

    /**
     * The setters only store the flag; the padding changes when the insets are next applied.
     */
    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        this.allowNavigationBarPadding = allowNavigationBarPadding;
    }

    public boolean isAllowStatusBarPadding() {
        return allowStatusBarPadding;
    }

    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        this.allowStatusBarPadding = allowStatusBarPadding;
    }

    public boolean isConsumeSystemWindowInsets() {
        return consumeSystemWindowInsets;
    }

    public void setConsumeSystemWindowInsets(boolean consumeSystemWindowInsets) {
        this.consumeSystemWindowInsets = consumeSystemWindowInsets;
    }
}
