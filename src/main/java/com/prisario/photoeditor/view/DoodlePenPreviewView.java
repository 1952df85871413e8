/*
 * Previews a pen. setPaintParams stores the diameter, the opacity percent and whether to draw a
 * checkerboard. onDraw then paints a white circle centred in the view, first filling the circle's
 * bounding square with a checkerboard when asked. The diameter is capped at the view's smaller
 * side. setPaintStrokeWidth changes only the size and keeps the other settings.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the pen while its size or opacity is adjusted: a dot of the pen's diameter and
 * opacity (in percent), optionally over a checkerboard that makes the transparency visible.
 */
public class DoodlePenPreviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint();
    private float strokeWidth;
    /**
     * Opacity in percent, where 100 is fully opaque; it is converted to 0..255 when drawn.
     */
    private int alphaPercent = 100;
    private boolean checkerboard;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        cellPaint.setColor(0xFFCCCCCC);
    }

    public void setPaintParams(float strokeWidth, int alphaPercent) {
        setPaintParams(strokeWidth, alphaPercent, false);
    }

    public void setPaintParams(float strokeWidth, int alphaPercent, boolean checkerboard) {
        this.strokeWidth = strokeWidth;
        this.alphaPercent = alphaPercent;
        this.checkerboard = checkerboard;
        invalidate();
    }

    public void setPaintStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the stroke width, capped so the dot fits the view: a 200 px stroke in
        // a 120x80 view gives a radius of 40.
        float radius = Math.min(strokeWidth, Math.min(getWidth(), getHeight())) / 2f;
        if (checkerboard) {
            canvas.save();
            canvas.clipRect(cx - radius, cy - radius, cx + radius, cy + radius);
            // Each cell is a quarter of the radius, so about eight per side, but at least 1 px so
            // the cell size stays positive. Odd rows start one cell over, which gives the
            // alternating pattern.
            float cell = Math.max(1f, radius / 4f);
            for (int row = 0; row * cell < radius * 2; row++) {
                for (int col = row % 2; col * cell < radius * 2; col += 2) {
                    float l = cx - radius + col * cell;
                    float t = cy - radius + row * cell;
                    canvas.drawRect(l, t, l + cell, t + cell, cellPaint);
                }
            }
            canvas.restore();
        }
        // Converts percent to alpha: 50 gives round(127.5) = 128. The clamp keeps values outside
        // 0..100 within 0..255.
        paint.setAlpha(Math.max(0, Math.min(255, Math.round(alphaPercent * 2.55f))));
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
