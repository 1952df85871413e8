/*
 * Fills the status and navigation bar strips of a view with a provider's colors, sizing them from
 * the view's current root insets; WindowInsetsPadding keeps statusBarHeight up to date.
 */
package systembar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Paints the system bar colors over the inset strips of a TranslucentBar container.
 */
public final class SystemBarDrawer {
    /**
     * Height of the status bar from the last insets applied to any TranslucentBar container.
     */
    public static int statusBarHeight;

    private SystemBarDrawer() {
    }

    public static void draw(SystemBarColorProvider provider, View view, TranslucentBar bar, Canvas canvas, Paint paint) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // The status strip is drawn only when the container pads for the status bar.
        if (bar.isAllowStatusBarPadding() && insets.getSystemWindowInsetTop() > 0) {
            paint.setColor(provider.statusBarColor());
            canvas.drawRect(0, 0, width, insets.getSystemWindowInsetTop(), paint);
        }
        if (bar.isAllowNavigationBarPadding()) {
            paint.setColor(provider.navigationBarColor());
            if (insets.getSystemWindowInsetBottom() > 0) {
                // For example, a height of 2000 with a bottom inset of 126 fills rows 1874 to
                // 2000.
                canvas.drawRect(0, height - insets.getSystemWindowInsetBottom(), width, height, paint);
            }
            if (insets.getSystemWindowInsetLeft() > 0) {
                // The side strips run the full height and are drawn after the status strip, so
                // their tops cover its ends in the navigation color.
                canvas.drawRect(0, 0, insets.getSystemWindowInsetLeft(), height, paint);
            }
            if (insets.getSystemWindowInsetRight() > 0) {
                canvas.drawRect(width - insets.getSystemWindowInsetRight(), 0, width, height, paint);
            }
        }
    }
}
