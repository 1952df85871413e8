/*
 * Paints a filled red circle, as large as fits, centred in the view.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Red dot that marks a new item.
 */
public class NewTagView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NewTagView(Context context) {
        this(context, null);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a 20x12 view gets a 12 px dot centred in it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
