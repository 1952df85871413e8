/*
 * Puts one touch listener on the container rather than on the view, so gestures anywhere in the
 * container change the view's scale and translation properties; a pinch detector sees every event
 * when scaling is allowed, while the listener itself handles dragging and the double-tap reset.
 */
package com.prisario.photoeditor.view.editor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets the user zoom (pinch) and move (drag) a view inside its container, each where asked; with
 * doubleTapReset a double tap puts the view back. Zoom stays between the view's own size and four
 * times it.
 */
public final class GestureViewBinder {
    private static final float MAX_SCALE = 4f;

    private GestureViewBinder() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void bind(FrameLayout container, final View view, final boolean scalable, final boolean movable,
                            final boolean doubleTapReset) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(container.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The new scale is the current one times the pinch factor, clamped: at 3.5
                        // a factor of 1.2 gives 4.2, which is kept at 4; X alone is read because
                        // this class sets both axes together.
                        float scale = Math.max(1f, Math.min(MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        return true;
                    }
                });
        container.setOnTouchListener(new View.OnTouchListener() {
            private float lastX;
            private float lastY;
            private long lastDown;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scalable) {
                    scaleDetector.onTouchEvent(event);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Event times are in milliseconds, so a down within 300 ms of the previous
                        // down counts as a double tap; lastDown starts at 0, so a first tap does
                        // not reset.
                        if (doubleTapReset && event.getEventTime() - lastDown < 300) {
                            view.setScaleX(1f);
                            view.setScaleY(1f);
                            view.setTranslationX(0f);
                            view.setTranslationY(0f);
                        }
                        lastDown = event.getEventTime();
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging needs exactly one finger and no pinch in progress; the last
                        // position is still updated below so that a drag after a pinch does not
                        // jump.
                        if (movable && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                            view.setTranslationX(view.getTranslationX() + event.getX() - lastX);
                            view.setTranslationY(view.getTranslationY() + event.getY() - lastY);
                        }
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // For two fingers, the finger still down is index 1 when index 0 lifts and
                        // index 0 otherwise, and its position becomes the base for the next drag
                        // delta.
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        lastX = event.getX(remaining);
                        lastY = event.getY(remaining);
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }
}
