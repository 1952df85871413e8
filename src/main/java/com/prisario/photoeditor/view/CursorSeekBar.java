/*
 * Horizontal angle slider held within -45..45. During a drag, each move's pixel travel is turned
 * into degrees relative to the track width, so the cursor follows the finger's displacement
 * instead of jumping to where the finger lands. setProgress sets the value from code, optionally
 * sliding there over 200 ms. Every change goes through applyProgress, which stores the value,
 * redraws and tells the listener whether the user caused it. A touch down cancels any running
 * slide, so the two never fight over progress.
 */
package com.prisario.photoeditor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Angle slider from -45 to 45: a row of ticks with a marker at 0, and a cursor at the value. A drag
 * moves the cursor by the finger's travel; values set from code can slide there.
 */
public class CursorSeekBar extends View {
    public static final float MIN = -45f;
    public static final float MAX = 45f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Current angle in degrees, kept within MIN..MAX by clamp.
     */
    private float progress;
    /**
     * X of the previous touch event; each move is measured from it, not from the down point.
     */
    private float lastX;
    private int color = Color.WHITE;
    private CursorSeekBarListener listener;
    /**
     * Running slide animation, if any; it is cancelled by a new setProgress or by a touch down.
     */
    private ValueAnimator animator;

    public CursorSeekBar(Context context) {
        this(context, null);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setListener(CursorSeekBarListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Sets the value from code (reported with fromUser false), sliding to it when animate is set.
     */
    public void setProgress(float progress, boolean animate) {
        // Cancelling first stops an earlier slide from writing progress after this call.
        if (animator != null) {
            animator.cancel();
        }
        float target = clamp(progress);
        if (animate) {
            // Animates from the current value, so the listener hears intermediate values with
            // fromUser false: going from 0 to 30, several values arrive before 30.
            animator = ValueAnimator.ofFloat(this.progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(a -> applyProgress((float) a.getAnimatedValue(), false));
            animator.start();
        } else {
            applyProgress(target, false);
        }
    }

    private void applyProgress(float value, boolean fromUser) {
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    private static float clamp(float value) {
        return Math.max(MIN, Math.min(MAX, value));
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastX = event.getX();
                // Stops a scrolling parent from taking over the drag; the request is released on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // A track of zero width (not laid out yet) would divide by zero, so moves are
                // ignored until it has width.
                if (trackWidth() > 0) {
                    // The full track width stands for the whole 90-degree range: on a 300 px
                    // track, a 10 px move adds 10/300*90 = 3 degrees. Clamping then holds the
                    // value at the ends.
                    float value = clamp(progress + dx / trackWidth() * (MAX - MIN));
                    // Skips reporting when clamping left the value unchanged, for example when
                    // dragging further right at 45.
                    if (value != progress) {
                        applyProgress(value, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = trackWidth();
        float centerY = getHeight() / 2f;
        paint.setColor(color);
        paint.setStrokeWidth(density);
        // Draws a tick every 5 degrees from -45 to 45, 19 in all. Multiples of 15 are twice as
        // tall, and only 0 is fully opaque; the others are semi-transparent.
        for (int i = (int) MIN; i <= MAX; i += 5) {
            float x = left + (i - MIN) / (MAX - MIN) * width;
            float half = (i % 15 == 0 ? 6 : 3) * density;
            paint.setAlpha(i == 0 ? 255 : 120);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
        paint.setAlpha(255);
        paint.setStrokeWidth(3 * density);
        // Maps the angle linearly onto the track: progress 0 on a 300 px track with no padding
        // lands at x 150.
        float cursorX = left + (progress - MIN) / (MAX - MIN) * width;
        canvas.drawLine(cursorX, centerY - 10 * density, cursorX, centerY + 10 * density, paint);
    }

    public interface CursorSeekBarListener {
        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(CursorSeekBar seekBar);

        void onStopTrackingTouch(CursorSeekBar seekBar);
    }
}
