/*
 * Draws a pill of fixed size at the bottom centre of its bounds, for use as a tab indicator. Its
 * color starts white and follows the default color of any tint that is set; alpha and color filter
 * go to the single paint. The intrinsic size reports the fixed width and height, while the bounds
 * only decide where the pill sits.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;


/**
 * Tab indicator of a fixed width and height with round ends, centred at the bottom of the bounds
 * that the TabLayout gives it. It takes the TabLayout's indicator color through its tint.
 */
public class TabIndicatorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final int width;
    private final int height;

    public TabIndicatorDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: bounds 0..200 wide and a width of 40 give left = 80, so the pill spans 80..120
        // across the bottom height pixels of the bounds.
        float left = bounds.centerX() - width / 2f;
        rectF.set(left, bounds.bottom - height, left + width, bounds.bottom);
        // A corner radius of half the height makes both ends half circles.
        canvas.drawRoundRect(rectF, height / 2f, height / 2f, paint);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        // A null tint is ignored, and the last color stays.
        if (tint != null) {
            // Only the tint's default color is used, so state-specific colors in the list have no
            // effect.
            paint.setColor(tint.getDefaultColor());
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded ends and the area around the pill are left
        // undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
