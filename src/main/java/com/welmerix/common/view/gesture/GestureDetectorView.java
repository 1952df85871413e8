/*
 * Runs its own state machine over MotionEvents instead of the platform detectors. A down resets
 * the flags and asks onDown whether to follow the gesture; if it refuses, every event up to the
 * next down is consumed and ignored. With one finger, moves past the touch slop, or any move after
 * a long click, become onScroll steps. Once a second finger lands, a TwoFingerTracker drives scale
 * and rotate until the next down. A click fires on up only when nothing moved and no long click
 * happened.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * View that turns its touches into hooks for subclasses: a down per finger, which can end the
 * gesture by returning false for the first finger; one-finger scroll steps; two-finger scale and
 * rotate steps around the midpoint; click, long click and up.
 */
public class GestureDetectorView extends View {
    private final TwoFingerTracker tracker = new TwoFingerTracker();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * False when the first down was refused or after up or cancel; it guards every event except
     * ACTION_DOWN.
     */
    private boolean tracking;
    private boolean moved;
    private boolean longClicked;
    /**
     * Set when the count reaches two and cleared only at the next ACTION_DOWN, so one-finger
     * scrolling never resumes after the second finger lifts.
     */
    private boolean multiTouch;
    /**
     * Raised when a pointer lifts while more than two are down. The next move then re-seeds the
     * tracker, so pointer indexes that now belong to other fingers do not show up as a jump.
     */
    private boolean restartTracker;

    private final Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            longClicked = true;
            onLongClick();
        }
    };

    public GestureDetectorView(Context context) {
        this(context, null);
    }

    public GestureDetectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            moved = longClicked = multiTouch = restartTracker = false;
            tracking = onDown(0, true, downX, downY);
            if (tracking) {
                // Armed only for a followed gesture; each later path that rules out a long click
                // removes this callback.
                postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
            }
            // True even when the gesture is refused, so the rest of the gesture still comes here
            // and is dropped below instead of going elsewhere.
            return true;
        }
        if (!tracking) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                removeCallbacks(longClickRunnable);
                int index = event.getActionIndex();
                // The result is ignored for later fingers; only the first finger's answer can end
                // the gesture.
                onDown(index, false, event.getX(index), event.getY(index));
                if (event.getPointerCount() == 2) {
                    // moved is set as well, so lifting the fingers never counts as a click.
                    multiTouch = moved = true;
                    tracker.start(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (multiTouch && event.getPointerCount() > 2) {
                    restartTracker = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    if (restartTracker) {
                        restartTracker = false;
                        // Re-seeds from the remaining pointers and reports nothing for this move,
                        // skipping the step across the finger change.
                        tracker.start(event);
                    } else if (tracker.update(event)) {
                        onScale(tracker.scale, tracker.centerX, tracker.centerY);
                        onRotate(tracker.rotation, tracker.centerX, tracker.centerY);
                    }
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                // Example: with a slop of 8 px, a finger 6 px right and 6 px down is at hypot
                // 8.49, so scrolling starts. After a long click, any move starts it.
                if (!moved && (longClicked || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    removeCallbacks(longClickRunnable);
                }
                if (moved) {
                    // lastX and lastY still hold the down point on the first step, so that step
                    // includes the slop distance.
                    onScroll(lastX, lastY, x, y, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longClickRunnable);
                // Any move or long click replaces the click.
                if (!moved && !longClicked) {
                    onClick();
                }
                tracking = false;
                onUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture like an up, but never clicks.
                removeCallbacks(longClickRunnable);
                tracking = false;
                onUp();
                break;
        }
        return true;
    }

    /**
     * finger is the index of the pointer that went down. For the first finger, false ends the
     * gesture.
     */
    public boolean onDown(int finger, boolean isFirstFinger, float downX, float downY) {
        return true;
    }

    public void onLongClick() {
    }

    public void onUp() {
    }

    public void onClick() {
    }

    /**
     * One-finger step from (prevX, prevY) to (curX, curY); dx and dy are the difference.
     */
    public void onScroll(float prevX, float prevY, float curX, float curY, float dx, float dy) {
    }

    public void onScale(float scale, float centerX, float centerY) {
    }

    public void onRotate(float degrees, float centerX, float centerY) {
    }
}
