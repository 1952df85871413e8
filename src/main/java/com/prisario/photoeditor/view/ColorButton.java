package com.prisario.photoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Color swatch of the color lists. Shape 0 is a circle, 1 a rounded rectangle. Style 0 fills it
 * with the color; 1 shows "no color" (a slash); 2 is the picker (a color wheel ring around the
 * color); 3 fills it and outlines it, so white or black stay visible on any background. The theme
 * is the color of the outlines; a custom color gets an inner ring.
 */
public class ColorButton extends View {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECTANGLE = 1;
    public static final int STYLE_COLOR = 0;
    public static final int STYLE_NONE = 1;
    public static final int STYLE_PICKER = 2;
    public static final int STYLE_OUTLINED = 3;

    private static final int[] WHEEL = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final float strokeWidth;
    private int style = STYLE_COLOR;
    private int shape = SHAPE_CIRCLE;
    private int color = Color.WHITE;
    private boolean custom;
    private int theme;
    private int rectangleRadius;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = getResources().getDisplayMetrics().density * 1.5f;
        theme = getDefaultTheme(context);
    }

    /**
     * The outline color that suits the context's theme: its primary text color.
     */
    public static int getDefaultTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        return color;
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    /**
     * custom marks a color that the user picked rather than one of the list.
     */
    public void setColor(int color, boolean custom) {
        this.color = color;
        this.custom = custom;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setTheme(int theme) {
        this.theme = theme;
        invalidate();
    }

    public void setRectangleRadius(int rectangleRadius) {
        this.rectangleRadius = rectangleRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = strokeWidth;
        rectF.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        paint.setShader(null);
        if (style == STYLE_PICKER) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(rectF.width() / 6f);
            paint.setShader(new SweepGradient(rectF.centerX(), rectF.centerY(), WHEEL, null));
            RectF ring = new RectF(rectF);
            ring.inset(rectF.width() / 12f, rectF.height() / 12f);
            drawShape(canvas, ring);
            paint.setShader(null);
            rectF.inset(rectF.width() / 4f, rectF.height() / 4f);
        }
        if (style != STYLE_NONE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            drawShape(canvas, rectF);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(theme);
        if (style == STYLE_NONE || style == STYLE_OUTLINED) {
            drawShape(canvas, rectF);
        }
        if (style == STYLE_NONE) {
            canvas.drawLine(rectF.left + rectF.width() * 0.2f, rectF.bottom - rectF.height() * 0.2f, rectF.right - rectF.width() * 0.2f, rectF.top + rectF.height() * 0.2f, paint);
        }
        if (custom && style != STYLE_NONE) {
            paint.setColor(Color.WHITE);
            RectF inner = new RectF(rectF);
            inner.inset(strokeWidth * 2, strokeWidth * 2);
            drawShape(canvas, inner);
        }
    }

    private void drawShape(Canvas canvas, RectF rect) {
        if (shape == SHAPE_RECTANGLE) {
            canvas.drawRoundRect(rect, rectangleRadius, rectangleRadius, paint);
        } else {
            canvas.drawOval(rect, paint);
        }
    }
}
