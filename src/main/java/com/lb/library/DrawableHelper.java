/*
 * Creates rounded rectangle and flat colour drawables and wraps them in two-state selectors. Both
 * public selector builders fill the pressed slot with a LayerDrawable that draws the pressed
 * colour on top of a fresh copy of the normal colour. The normal slot gets its own separate
 * instance.
 */
package com.lb.library;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded rectangles and pressed-state selectors. Radius first, then colours. A selector's
 * pressed colour is laid over its normal colour (a translucent white lightens the button).
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createRoundRectSelector(int normalColor, int pressedColor, float radius) {
        // The pressed layer is normal then pressed, so a translucent pressedColor blends with
        // normalColor instead of replacing it; an opaque one hides it entirely.
        return createPressedSelector(createRoundRect(radius, normalColor), new LayerDrawable(new Drawable[]{
                createRoundRect(radius, normalColor), createRoundRect(radius, pressedColor)}));
    }

    public static Drawable createColorSelector(int normalColor, int pressedColor) {
        return createPressedSelector(new ColorDrawable(normalColor), new LayerDrawable(new Drawable[]{
                new ColorDrawable(normalColor), new ColorDrawable(pressedColor)}));
    }

    private static Drawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed must be added before the empty default; the first match wins, so in the reverse
        // order the pressed state would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
