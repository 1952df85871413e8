/*
 * Plain View that shows template download progress. In states 1 and 2 it fills itself with a fixed
 * light colour and draws a progress ring with a percent label; in states 0 and 3 onDraw paints
 * nothing. The ring is centred, with a radius of an eighth of the shorter side, an 8dp stroke and
 * 16sp medium text in the primary colour.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lb.library.DensityUtils;

import app.resources2.ColorRes;

public class TemplateDownloadProgressView extends View {

    /**
     * 0 and 3 draw nothing, 1 shows an empty ring, and 2 shows the ring at the stored progress.
     */
    private int state = 0;

    /**
     * A fraction where 1 is a full circle and "100%".
     */
    private float progress = 0f;

    private RectF circleRect;

    private Paint progressPaint;

    private Paint textPaint;

    private int progressColor;

    private int defaultColor;

    public TemplateDownloadProgressView(Context context) {
        this(context, null);
    }

    public TemplateDownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleRect = new RectF();
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(DensityUtils.dp2px(context, 8.0f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, ColorRes.PRIMARY));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        defaultColor = ContextCompat.getColor(context, ColorRes.BACKGROUND);
        progressColor = ContextCompat.getColor(context, ColorRes.PRIMARY);
    }

    /**
     * A background-coloured full ring goes under a primary arc starting at the top and sweeping
     * 360 times progress clockwise. Progress 0.75 gives a 270 degree arc and "75%", with the
     * percent truncated.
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
        // Shifts the baseline by half of ascent plus descent so the text's middle sits on the
        // ring's centre.
        float y = circleRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(percent, circleRect.centerX(), y, textPaint);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (state != 0 && state != 3) {
            // The opaque fill covers everything this view would otherwise let show through, but
            // only while an overlay state is active.
            canvas.drawColor(0xFFE8ECF2);
            if (1 == state) {
                // State 1 draws the ring at 0 whatever progress holds.
                drawLoading(canvas, 0f);
            } else if (2 == state) {
                drawLoading(canvas, progress);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float min = Math.min(w, h);
        // For a 160x320 view the radius is 20, centred at (80, 160).
        float radius = min / 8f;
        float centerX = w / 2f;
        float centerY = h / 2f;
        circleRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Not clamped; the value goes straight into the sweep angle and label.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setState(int state) {
        // Same state means no invalidate.
        if(this.state != state) {
            this.state = state;
            invalidate();
        }
    }
}
