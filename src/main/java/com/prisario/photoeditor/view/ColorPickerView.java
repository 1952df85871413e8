/*
 * Eyedropper view. Each down or move is clamped to the view, mapped by proportion onto the
 * snapshot bitmap, and the pixel there becomes the ring's fill and goes to the listener. Up or
 * cancel only sends the end call. An x and y of -1 mean no touch yet, so onDraw centres the ring,
 * and reset returns to that state. setCurrentBitmap must be called before picking gives colors,
 * since colorAt returns 0 without a usable bitmap.
 */
package com.prisario.photoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Eyedropper over a snapshot of the picture: a ring that follows the finger shows the color
 * under it, which is reported while the finger moves; lifting the finger ends the picking. The
 * snapshot is stretched over the view.
 */
public class ColorPickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring radius in pixels, 24 dp: for example 72 px at density 3.
     */
    private final float radius;
    private Bitmap currentBitmap;
    /**
     * -1 marks "no touch position", and onDraw then uses the view centre; touches are clamped to 0
     * or more, so they never produce this marker.
     */
    private float x = -1;
    private float y = -1;
    private int color;
    private OnColorPickerChangeListener onColorPickerChangeListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 24 * getResources().getDisplayMetrics().density;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        invalidate();
    }

    /**
     * Puts the ring back in the middle, with no color picked.
     */
    public void reset() {
        x = -1;
        y = -1;
        color = 0;
        invalidate();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener onColorPickerChangeListener) {
        this.onColorPickerChangeListener = onColorPickerChangeListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Clamping to 0..width-1 keeps the pick inside the view when the finger slides off
                // it, and keeps colorAt's index in range: x = -10 becomes 0, and x = width + 5
                // becomes width - 1.
                x = Math.max(0, Math.min(getWidth() - 1, event.getX()));
                y = Math.max(0, Math.min(getHeight() - 1, event.getY()));
                color = colorAt(x, y);
                invalidate();
                if (onColorPickerChangeListener != null) {
                    onColorPickerChangeListener.onColorPicker(color);
                }
                return true;
            // Up and cancel report the end but keep the last color and position, so the ring stays
            // where the finger left it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onColorPickerChangeListener != null) {
                    onColorPickerChangeListener.onColorPickerEnd();
                }
                return true;
        }
        // Other actions, such as a second pointer going down, are left unhandled.
        return false;
    }

    private int colorAt(float viewX, float viewY) {
        // Gives 0 when there is no bitmap, it is recycled, or the view has no size yet; getPixel
        // throws on a recycled bitmap, and the size checks avoid dividing by zero.
        if (currentBitmap == null || currentBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        // Scales view coordinates to bitmap pixels by proportion, so a bitmap of any size
        // stretched over the view maps correctly: with a 1000 px wide view and a 4000 px wide
        // bitmap, viewX 250 gives bx 1000. The min stops the index from ever reaching the bitmap
        // width.
        int bx = Math.min(currentBitmap.getWidth() - 1, (int) (viewX / getWidth() * currentBitmap.getWidth()));
        int by = Math.min(currentBitmap.getHeight() - 1, (int) (viewY / getHeight() * currentBitmap.getHeight()));
        return currentBitmap.getPixel(bx, by);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = x < 0 ? getWidth() / 2f : x;
        float cy = y < 0 ? getHeight() / 2f : y;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color == 0 ? Color.TRANSPARENT : color);
        canvas.drawCircle(cx, cy, radius, paint);
        // The white outline keeps the ring visible when the fill is transparent or matches the
        // photo under it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public interface OnColorPickerChangeListener {
        void onColorPicker(int color);

        void onColorPickerStart();

        void onColorPickerEnd();
    }
}
