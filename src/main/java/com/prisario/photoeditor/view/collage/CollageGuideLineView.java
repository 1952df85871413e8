/*
 * Draws thirds guide lines over the current cell of a bound CollageView, but only while that view
 * reports a move or zoom action. Binding also registers this view with the CollageView through
 * setGuideView. The cell rect is read from the CollageView on every draw.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import editor.util.AppSettings;

/**
 * Overlay over the bound CollageView: while a photo is moved or zoomed in its cell, a 3×3 grid
 * over that cell (when the grid guide lines setting is on).
 */
public class CollageGuideLineView extends View {
    private CollageView collageView;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean showGrid;

    public CollageGuideLineView(Context context) {
        this(context, null);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction, so a change to the setting only affects views created
        // afterwards.
        showGrid = AppSettings.getInstance().isShowGridGuideLines();
        // 60% white with a faint dark shadow.
        gridPaint.setColor(Color.argb(153, 255, 255, 255));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setShadowLayer(1, 1, 1, Color.argb(25, 0, 0, 0));
        // A one-dp stroke.
        gridPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** Until a view is bound, nothing is drawn. */
    public void bindCollageView(CollageView collageView) {
        this.collageView = collageView;
        collageView.setGuideView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showGrid || collageView == null || collageView.getCurrentArea() == null) {
            return;
        }
        int action = collageView.getAction();
        if (action != CollageView.ACTION_MOVE && action != CollageView.ACTION_ZOOM) {
            return;
        }
        RectF rect = collageView.getCurrentArea().getRect();
        canvas.save();
        // Cell rects are in CollageView's coordinates, and getLeft and getTop are relative to each
        // view's parent, so this shift lines them up when both views share one parent.
        canvas.translate(collageView.getLeft() - getLeft(), collageView.getTop() - getTop());
        // i = 1 and 2 give the lines at one and two thirds: a cell from 0 to 300 gets lines at 100
        // and 200.
        for (int i = 1; i < 3; i++) {
            float x = rect.left + rect.width() * i / 3f;
            float y = rect.top + rect.height() * i / 3f;
            canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
            canvas.drawLine(rect.left, y, rect.right, y, gridPaint);
        }
        canvas.restore();
    }
}
