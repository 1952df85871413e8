/*
 * Extends the custom seek bar with two drawing types chosen by setType. Any type other than the
 * gradient one keeps the parent's track and progress part. The gradient type draws the track as a
 * horizontal gradient of the colors given to setGradientColor, hue by default, and draws no
 * progress part, so only the thumb marks the value. getHueColors and getColorTemperatureColors
 * hand out the built-in arrays for use with setGradientColor.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Seek bar of the filter and adjust panels. Type 0 draws the plain track of {@link CustomSeekBar};
 * type 1 draws the track as a gradient of the given colors (hue, color temperature) and no
 * separate progress part.
 */
public class FilterSeekBar extends CustomSeekBar {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_GRADIENT = 1;

    /**
     * The first and last entries are equal, so both ends of the track show the same color.
     */
    private static final int[] HUE_COLORS = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    private static final int[] COLOR_TEMPERATURE_COLORS = {0xFF4A8CFF, 0xFFFFFFFF, 0xFFFFA53A};

    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF gradientRect = new RectF();
    private int type = TYPE_NORMAL;
    private int[] gradientColors = HUE_COLORS;

    public FilterSeekBar(Context context) {
        this(context, null);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setGradientColor(int[] colors) {
        this.gradientColors = colors;
        invalidate();
    }

    /**
     * Returns the shared static array itself, not a copy, and every bar drawing the hue gradient
     * reads these same entries.
     */
    public int[] getHueColors() {
        return HUE_COLORS;
    }

    public int[] getColorTemperatureColors() {
        return COLOR_TEMPERATURE_COLORS;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        if (type != TYPE_GRADIENT) {
            super.drawBackground(canvas);
            return;
        }
        gradientRect.set(backgroundRect);
        // The colors are spaced evenly from the track's left edge to its right edge because no
        // positions are given. A new shader is built on every draw, so new colors or new track
        // bounds show at once.
        gradientPaint.setShader(new LinearGradient(gradientRect.left, 0, gradientRect.right, 0, gradientColors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(gradientRect, progressRadius, progressRadius, gradientPaint);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // In the gradient type nothing is drawn here, so the gradient track stays uncovered.
        if (type != TYPE_GRADIENT) {
            super.drawProgress(canvas);
        }
    }
}
