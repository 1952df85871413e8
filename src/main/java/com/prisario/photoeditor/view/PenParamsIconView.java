/*
 * Draws three dots, each in an equal third of the width. They use the select color when selected
 * and the default color otherwise, and every setter redraws at once. The type decides whether the
 * dots grow in size or in opacity.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Icon of a pen setting: type 1 (size) shows three dots of growing size, any other type
 * (opacity) three dots of growing opacity. Selected, it draws in the select color.
 */
public class PenParamsIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private boolean select;
    private int defaultColor = Color.WHITE;
    /**
     * Fixed here; no setter changes it.
     */
    private int selectColor = 0xFF3F88FF;

    public PenParamsIconView(Context context) {
        this(context, null);
    }

    public PenParamsIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float cy = getHeight() / 2f;
        // maxRadius is half the smaller of a third of the width and the height, so the largest dot
        // fits its slot.
        float maxRadius = Math.min(step, getHeight()) / 2f;
        paint.setColor(select ? selectColor : defaultColor);
        // The chosen color's own alpha is the base, so the opacity steps scale it rather than
        // replace it.
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < 3; i++) {
            // The size type gives radii of 2/4, 3/4 and 4/4 of maxRadius, while other types use
            // 3/4 for all three. Other types instead step the alpha by thirds of the base, using
            // integer maths: 85, 170 and 255 for an opaque color.
            float radius = type == 1 ? maxRadius * (i + 2) / 4f : maxRadius * 0.75f;
            paint.setAlpha(type == 1 ? baseAlpha : baseAlpha * (i + 1) / 3);
            canvas.drawCircle(step * i + step / 2f, cy, radius, paint);
        }
    }
}
