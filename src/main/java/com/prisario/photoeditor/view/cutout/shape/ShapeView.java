/*
 * Draws one shape's outline, filled in the paint's single colour (white until setShapeColor),
 * inside the view less a margin; each draw rebuilds the path from the shape's data.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The icon of a cut-out shape: the outline filled in one colour, inside a margin.
 */
public class ShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShapeEntity shapeEntity;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
        invalidate();
    }

    public void setShapeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapeEntity == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The margin is a fifth of the shorter side on every edge: a 100x80 view gets 16, so the
        // shape fits into 68x48 centred at (50, 40).
        float margin = Math.min(getWidth(), getHeight()) * 0.2f;
        canvas.drawPath(shapeEntity.createPath(new RectF(margin, margin, getWidth() - margin, getHeight() - margin)), paint);
    }
}
