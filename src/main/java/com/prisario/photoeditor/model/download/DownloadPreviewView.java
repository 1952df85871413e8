/*
 * ImageView that can overlay download status on its image. In states 1 and 2 it dims the image and
 * draws a progress ring with a percent label. In states 0 and 3 it draws the image alone. setState
 * and setProgress store the values and redraw, and onSizeChanged places the ring in the centre.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;

import app.resources2.ColorRes;

public class DownloadPreviewView extends AppCompatImageView {

    /**
     * 0 and 3 draw no overlay, 1 draws the ring at 0%, and 2 draws the ring at the stored
     * progress.
     */
    private int state = 0;

    /**
     * A fraction where 1 is a full circle: 0.5 draws a half arc and "50%".
     */
    private float progress = 0f;

    private RectF circleRect;

    private Paint maskPaint;

    private Paint progressPaint;

    private Paint textPaint;

    private int progressColor;

    private int defaultColor;


    public DownloadPreviewView(Context context) {
        this(context, null);
    }

    public DownloadPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleRect = new RectF();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(ContextCompat.getColor(context, ColorRes.MASK));
        // SRC_IN keeps the mask only where the layer already holds image pixels, so transparent
        // parts of the image stay clear.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(DensityUtils.dp2px(context, 2.0f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        defaultColor = Color.WHITE;
        progressColor = ContextCompat.getColor(context, ColorRes.PRIMARY);
    }

    /**
     * Draws the full ring in the default colour, then draws an arc in the progress colour from 270
     * degrees, the top, sweeping clockwise by 360 times progress. The percent is truncated, so
     * 0.25 gives a 90 degree sweep and "25%", and 0.999 gives "99%".
     */
    private void drawLoading(Canvas canvas, float progress) {
        progressPaint.setColor(defaultColor);
        canvas.drawArc(circleRect, 0, 360, false, progressPaint);
        if (progress > 0f) {
            progressPaint.setColor(progressColor);
            canvas.drawArc(circleRect, 270, 360 * progress, false, progressPaint);
        }
        String percent = ((int) (progress * 100)) + "%";
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum from centerY
        // centres the glyphs vertically on the ring instead of placing the baseline there.
        float y = circleRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(percent, circleRect.centerX(), y, textPaint);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the image normally. In overlay states it is drawn again into the layer below, so
        // SRC_IN has pixels to mask against.
        super.onDraw(canvas);
        if (state != 0 && state != 3) {
            // The mask is confined to this offscreen layer. restoreToCount composites the tinted
            // copy over the first drawing.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.onDraw(canvas);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            canvas.restoreToCount(layer);
            if (1 == state) {
                // State 1 ignores the stored progress and always shows an empty ring with "0%".
                drawLoading(canvas, 0f);
            } else if (2 == state) {
                drawLoading(canvas, progress);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The radius is a fifth of the shorter side. For 100x200 the radius is 20 and the rect
        // spans 30..70 by 80..120.
        float min = Math.min(w, h);
        float radius = min / 5f;
        float centerX = w / 2f;
        float centerY = h / 2f;
        circleRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Used as given. Values above 1 sweep past a full circle and print more than 100%.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Redraws only on a real change of state.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }
}
