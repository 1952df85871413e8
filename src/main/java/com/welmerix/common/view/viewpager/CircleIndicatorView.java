/*
 * Draws a centered row of equal dots, one per page, with the dot at currentPosition in the select
 * color. Dots run left to right, or right to left when RegionChecker reports right-to-left. count
 * and position arrive through the IndicatorView setters. Only setCurrentPosition asks for a
 * redraw, so the other setters show up on the next draw.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lb.library.DensityUtils;

import locale.RegionChecker;

public class CircleIndicatorView extends View implements IndicatorView {
    private Paint paint;

    private int count;
    private int currentPosition;

    private int defaultColor;
    private int selectColor;

    private int radius;
    private int space;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        defaultColor = Color.GRAY;
        selectColor = Color.WHITE;

        // Radius and gap are given in dp and converted to pixels once here; setRadius and setSpace
        // take pixel values.
        radius = DensityUtils.dp2px(context, 3.0f);
        space = DensityUtils.dp2px(context, 5.0f);
    }

    /**
     * One diameter per dot plus a gap between each pair: radius 6, space 10, count 3 gives 36 + 20
     * = 56 pixels.
     */
    public int getDrawWidth() {
        return radius * 2 * count + (count - 1) * space;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }

        boolean isRtl = RegionChecker.isRtl();
        if (isRtl) {
            // Lay the dots out from the right edge of the centered strip
            int right = (getWidth() + getDrawWidth()) / 2;
            int centerY = getHeight() / 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                // With width 200 and the 56-pixel strip, right is 128 and the centers fall at 122,
                // 100 and 78, so page 0 sits at the right.
                int centerX = right - radius - i * (radius * 2 + space);
                canvas.drawCircle(centerX, centerY, radius, paint);

            }
        } else {
            int left = (getWidth() - getDrawWidth()) / 2;
            int centerY = getHeight() / 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                // With the same numbers, left is 72 and the centers fall at 78, 100 and 122.
                int centerX = left + radius + i * (radius * 2 + space);
                canvas.drawCircle(centerX, centerY, radius, paint);

            }
        }
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
