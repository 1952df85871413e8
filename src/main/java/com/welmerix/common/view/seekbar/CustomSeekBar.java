package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;

import app.resources2.ColorRes;

import locale.RegionChecker;

/**
 * Seek bar with a plain track, a filled progress part, a round thumb and, while the thumb is
 * held, a cursor above it showing the value. Progress runs from 0 to 100. In double-orientation
 * mode the progress part grows from the centre. The progress part and the value take the cursor
 * text colour (the theme's accent unless set), so they show on light and dark panels alike.
 */
public class CustomSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private int backgroundColor = 0x33FFFFFF;
    private int cursorTextColor;
    private boolean showCursor;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxProgress = 100;
        thumbRadius = DensityUtils.dp2px(context, 7f);
        thumbShadowRadius = DensityUtils.dp2px(context, 9f);
        progressHeight = DensityUtils.dp2px(context, 2f);
        progressRadius = progressHeight / 2;
        textPaint.setTextSize(DensityUtils.dp2px(context, 11f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        cursorTextColor = ContextCompat.getColor(context, ColorRes.accent);
    }

    public void setCursorTextColor(int color) {
        this.cursorTextColor = color;
        invalidate();
    }

    @Override
    public void drawBackground(Canvas canvas) {
        paint.setColor(backgroundColor);
        rectF.set(backgroundRect);
        canvas.drawRoundRect(rectF, progressRadius, progressRadius, paint);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        int start = isDoubleOri ? backgroundRect.centerX() : (RegionChecker.isRtl() ? backgroundRect.right : backgroundRect.left);
        int end = thumbRect.centerX();
        rectF.set(Math.min(start, end), backgroundRect.top, Math.max(start, end), backgroundRect.bottom);
        paint.setColor(cursorTextColor);
        canvas.drawRoundRect(rectF, progressRadius, progressRadius, paint);
    }

    @Override
    public void drawThumb(Canvas canvas) {
        paint.setColor(0x33000000);
        canvas.drawCircle(thumbShadowRect.centerX(), thumbShadowRect.centerY(), thumbShadowRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius, paint);
    }

    @Override
    public void drawCursor(Canvas canvas) {
        if (!showCursor) {
            return;
        }
        textPaint.setColor(cursorTextColor);
        int value = isDoubleOri ? progress - maxProgress / 2 : progress;
        canvas.drawText(String.valueOf(value), thumbRect.centerX(), thumbShadowRect.top - textPaint.descent(), textPaint);
    }

    @Override
    public void animStart(boolean isStart) {
        showCursor = isStart;
        invalidate();
    }

    /**
     * Sets the track color; the view's own background stays as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

}
