/*
 * Splits the padded height into GROUP_COUNT equal rows, and drawing and touch both use that one
 * row height, so the row drawn at a given y is the row a touch at that y selects. The selection
 * lives in selectIndex. setSelectIndex only repaints, while a touch that lands on a new row also
 * tells the listener.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar beside the shop's layout grid: one label per layout group (0 to 25, as many
 * as ShopLayoutAdapter knows), the selected one drawn on a round mark. Touching or dragging along
 * the bar selects the group under the finger and tells the listener.
 */
public class LayoutSideBar extends View {
    /**
     * Row count; the label layout and the touch mapping both divide by it.
     */
    private static final int GROUP_COUNT = 26;

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultColor = Color.GRAY;
    /**
     * Row drawn on the mark, starting at 0; a value outside 0..GROUP_COUNT-1 marks no row.
     */
    private int selectIndex;
    private OnIndexChangeListener listener;

    public LayoutSideBar(Context context) {
        this(context, null);
    }

    public LayoutSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp, so labels follow the user's font scale.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
        invalidate();
    }

    public void setSelectIndex(int index) {
        // Repaints only on a real change and never calls the listener, so code that sets the index
        // can't loop back into itself.
        if (selectIndex != index) {
            selectIndex = index;
            invalidate();
        }
    }

    public void setListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Example: height 540 with 10 px padding at top and bottom gives 520 / 26 = 20 px per row.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) GROUP_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < GROUP_COUNT; i++) {
            // Middle of row i; with 20 px rows and top padding 10, row 3 is centred at y = 80.
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            if (i == selectIndex) {
                markPaint.setColor(defaultColor);
                // Half the smaller of row height and width, so the circle fits both ways.
                canvas.drawCircle(centerX, centerY, Math.min(itemHeight, getWidth()) / 2f, markPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(defaultColor);
            }
            // Moves the baseline down by half of ascent plus descent so the glyphs sit centred on
            // centerY.
            canvas.drawText(String.valueOf(i), centerX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float itemHeight = itemHeight();
            // Before layout the height is 0, and dividing by it would give no usable row.
            if (itemHeight > 0) {
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Keeps drags above or below the bar on the first or last row; y = 65 with the
                // rows above gives (65 - 10) / 20 = row 2.
                index = Math.max(0, Math.min(GROUP_COUNT - 1, index));
                if (index != selectIndex) {
                    setSelectIndex(index);
                    if (listener != null) {
                        listener.onIndexChanged(index);
                    }
                }
            }
            // Consuming ACTION_DOWN is what makes the view receive the MOVE events of the drag.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
