/*
 * Each event first updates the rotation state by hand. It then goes to the scale detector and then
 * the gesture detector, and the return value is the OR of their results. The three listeners are
 * optional and can be set or replaced at any time, because each callback checks for null when it
 * fires.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds touches to a scroll detector, a scale detector and a two-finger rotation tracker, and
 * passes what they find to the listeners set. Scrolls are reported only while one finger is down.
 */
public class CustomGestureDetector {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final TwoFingerTracker tracker = new TwoFingerTracker();
    private OnScrollListener onScrollListener;
    private OnScaleListener onScaleListener;
    private OnRotateListener onRotateListener;
    /**
     * Turns on when a pointer down makes the count exactly two, and turns off at any pointer up,
     * up or cancel. A third finger does not restart tracking. Rotation stays off until a later
     * pointer down brings the count back to exactly two.
     */
    private boolean rotating;

    public CustomGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the GestureDetector go on to report scrolls
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The pointer count of e2 filters out steps taken while a second finger is down,
                // so a pinch does not also scroll.
                if (onScrollListener != null && e2.getPointerCount() == 1) {
                    onScrollListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (onScaleListener != null) {
                    onScaleListener.onScale(detector);
                }
                // True marks the step as used, so the next scale factor is measured from this
                // event instead of piling up movement.
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (onScaleListener != null) {
                    onScaleListener.onScaleBegin(detector);
                }
                // Returning true is what makes the detector follow this pinch at all.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (onScaleListener != null) {
                    onScaleListener.onScaleEnd(detector);
                }
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The tracker always reads pointers 0 and 1, so it is seeded only once the second
                // finger lands.
                if (event.getPointerCount() == 2) {
                    tracker.start(event);
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // update returns false with fewer than two pointers, so no step is reported then.
                // The tracker's scale value is computed but not passed on here.
                if (rotating && tracker.update(event) && onRotateListener != null) {
                    onRotateListener.onRotate(tracker.rotation, tracker.centerX, tracker.centerY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
        }
        // Stored before the return line so the short-circuiting || cannot skip either detector;
        // both see every event.
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || handled;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public void setOnRotateListener(OnRotateListener onRotateListener) {
        this.onRotateListener = onRotateListener;
    }
}
