/*
 * Builds ColorStateList and StateListDrawable objects from one shared table of states. Both pick
 * the first entry whose states match the view, so the order in which entries are listed decides
 * which colour or drawable wins. The two-argument helpers delegate to the three-argument drawable
 * builder, passing null for the slot they leave out.
 */
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds colour state lists and state drawables. The "selected" colour or drawable also
 * applies to the checked and pressed states.
 */
public final class ColorUtil {

    /**
     * Order matters: selected, checked and pressed are tried first, and the empty set last matches
     * any view, so it acts as the default.
     */
    private static final int[][] SELECTED_STATES = {
            {android.R.attr.state_selected},
            {android.R.attr.state_checked},
            {android.R.attr.state_pressed},
            {}
    };

    private ColorUtil() {
    }

    public static ColorStateList createColorStateList(int normal, int selected) {
        // The colours line up with SELECTED_STATES row by row; for example, a pressed but
        // unselected view gets the selected colour, and a view in none of the states gets normal.
        return new ColorStateList(SELECTED_STATES, new int[]{selected, selected, selected, normal});
    }

    public static ColorStateList createEnabledColorList(int enabled, int disabled) {
        // A negative attribute means "not enabled", so only disabled views match the first row and
        // every other view falls to the empty-set row.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, enabled});
    }

    public static Drawable createStateDrawable(Drawable normal, Drawable selected) {
        return createStateDrawable(normal, selected, null);
    }

    /**
     * A null drawable leaves its state out; the disabled one wins over the others.
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // The disabled state is added first because the first matching entry wins, so a disabled
        // view that is also selected shows the disabled drawable.
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (selected != null) {
            // The loop stops before the last, empty row, so that the selected drawable does not
            // become the default.
            for (int i = 0; i < SELECTED_STATES.length - 1; i++) {
                drawable.addState(SELECTED_STATES[i], selected);
            }
        }
        // Added last so it only catches views that match no earlier state; with normal null there
        // is no default, and unmatched views show nothing.
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        return createStateDrawable(enabled, null, disabled);
    }
}
