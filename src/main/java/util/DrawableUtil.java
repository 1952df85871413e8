package util;

import android.graphics.drawable.GradientDrawable;

/**
 * Solid-colour shapes used as backgrounds of buttons, cards and panels.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * A rectangle of the colour with all four corners rounded by radius (px).
     */
    public static GradientDrawable createRoundDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * corners holds eight radii (px), x and y for top-left, top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable createCornerDrawable(int color, float[] corners) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(corners);
        return drawable;
    }
}
