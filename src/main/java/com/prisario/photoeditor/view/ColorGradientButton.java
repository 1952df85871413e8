package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swatch of a gradient: round until a corner radius is set, then a rounded rectangle. The
 * orientation is an index into GradientDrawable.Orientation (0 top to bottom, going round
 * clockwise in steps of 45 degrees); the gradient type is GradientDrawable's.
 */
public class ColorGradientButton extends View {
    private final GradientDrawable drawable = new GradientDrawable();

    public ColorGradientButton(Context context) {
        this(context, null);
    }

    public ColorGradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable.setShape(GradientDrawable.OVAL);
        setBackground(drawable);
    }

    public void setColors(int[] colors) {
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setColors(colors);
        }
    }

    public void setOrientation(int orientation) {
        GradientDrawable.Orientation[] values = GradientDrawable.Orientation.values();
        drawable.setOrientation(values[Math.floorMod(orientation, values.length)]);
    }

    public void setGradientType(int gradientType) {
        drawable.setGradientType(gradientType);
        if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
            drawable.setGradientRadius(Math.max(getWidth(), getHeight()) / 2f);
        }
    }

    public void setRadius(int radius) {
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setGradientRadius(Math.max(w, h) / 2f);
    }
}
