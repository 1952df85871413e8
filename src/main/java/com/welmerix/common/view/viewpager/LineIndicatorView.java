/*
 * Draws a centered row of rounded bars, one per page; the bar at currentPosition is longer and
 * uses the select color. Each bar is placed from the edge of the previous one, so the long bar
 * shifts its neighbours. Direction follows RegionChecker, and only setCurrentPosition triggers a
 * redraw; the other setters apply on the next draw.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lb.library.DensityUtils;

import locale.RegionChecker;

public class LineIndicatorView extends View implements IndicatorView {
    /**
     * Reused for every bar so drawing allocates nothing.
     */
    private RectF rectF;
    private Paint paint;

    private int count;
    private int currentPosition;

    private int defaultColor;
    private int selectColor;

    private int defaultLineLength;
    private int selectLineLength;
    private int lineHeight;
    private int space;

    public LineIndicatorView(Context context) {
        this(context, null);
    }

    public LineIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rectF = new RectF();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // The colors are fixed ARGB values. Lengths, height and gap are converted from dp once
        // here, while the setters take pixels.
        defaultColor = 0xFFD8D8D8;
        selectColor = 0xFFB1B1B1;

        defaultLineLength = DensityUtils.dp2px(context, 10.0f);
        selectLineLength = DensityUtils.dp2px(context, 30.0f);
        lineHeight = DensityUtils.dp2px(context, 5.0f);
        space = DensityUtils.dp2px(context, 5.0f);
    }

    public int getDrawWidth() {
        // Adds count - 1 short bars, one long bar and count - 1 gaps: default 10, select 30, space
        // 5 and count 3 give 20 + 30 + 10 = 60. This matches the drawn strip only when
        // currentPosition is one of the count indices.
        return defaultLineLength * (count - 1) + selectLineLength + (count - 1) * space;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }

        boolean isRtl = RegionChecker.isRtl();
        if (isRtl) {
            // Lay the lines out from the right edge of the centered strip
            int right = (getWidth() + getDrawWidth()) / 2;
            int centerY = getHeight() / 2;
            int previousLeft = 0;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                if (i != 0) {
                    // Every bar after the first ends one gap to the left of the previous bar's
                    // left edge.
                    right = previousLeft - space;
                }
                // With width 200 and the 60-pixel strip, right starts at 130: a selected bar 0
                // spans 100 to 130, then 85 to 95 and 70 to 80.
                int left = right - (i == currentPosition ? selectLineLength : defaultLineLength);
                rectF.set(left, centerY - lineHeight / 2f, right, centerY + lineHeight / 2f);
                // A corner radius of half the line height rounds both ends fully, giving
                // pill-shaped bars.
                canvas.drawRoundRect(rectF, lineHeight / 2f, lineHeight / 2f, paint);
                previousLeft = left;
            }
        } else {
            // With the same numbers, left is 70: a selected bar 0 spans 70 to 100, then 105 to 115
            // and 120 to 130, ending exactly at 70 + 60.
            int left = (getWidth() - getDrawWidth()) / 2;
            int centerY = getHeight() / 2;
            int previousRight = 0;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                if (i != 0) {
                    // Every bar after the first starts one gap after the previous bar's right
                    // edge.
                    left = previousRight + space;
                }
                int right = left + (i == currentPosition ? selectLineLength : defaultLineLength);
                rectF.set(left, centerY - lineHeight / 2f, right, centerY + lineHeight / 2f);
                canvas.drawRoundRect(rectF, lineHeight / 2f, lineHeight / 2f, paint);
                previousRight = right;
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

    public void setDefaultLineLength(int defaultLineLength) {
        this.defaultLineLength = defaultLineLength;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectLineLength(int selectLineLength) {
        this.selectLineLength = selectLineLength;
    }

    public void setSpace(int space) {
        this.space = space;
    }
}
