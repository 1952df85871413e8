/*
 * Runs one pass over each MotionEvent, with flags for a one-finger drag, two-finger scaling and a
 * pending long click. A second finger ends any drag, and one-finger moves do not come back in the
 * same gesture. Double taps are found by comparing a down with the time and place of the last
 * click, which only a finished single click records. Every event returns true, so after a down the
 * view gets the whole gesture whatever onDown returns.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * View that turns its touches into gesture hooks for subclasses: down (telling whether it is the
 * second tap of a double tap), one-finger moves by steps, two-finger scale and rotate steps around
 * the midpoint, click, double click and long click. Subclasses call {@link #onTouchEvent} for the
 * events they want tracked and decide themselves what to return.
 */
public class GestureView extends View {
    private final PointF lastPoint = new PointF();
    private final TwoFingerTracker tracker = new TwoFingerTracker();
    private final int touchSlop;
    private boolean scaleRotateEnabled = true;
    private boolean doubleClickEnabled = true;
    private boolean longClickEnabled = true;
    private float downX;
    private float downY;
    /**
     * Event time of the last single click. It is zeroed after a double click, so a third tap
     * starts a new pair instead of giving a second double click.
     */
    private long lastClickTime;
    private float lastClickX;
    private float lastClickY;
    /**
     * Set at down when it is near the last click in time and place; cleared if the subclass takes
     * the down, then read at up.
     */
    private boolean doubleTap;
    /**
     * Once the slop is crossed or a second finger lands, this stays true for the gesture and
     * blocks the click. moving only marks a one-finger drag that still owes onMoveEnd.
     */
    private boolean moved;
    private boolean moving;
    private boolean scaling;
    private boolean restartTracker;
    private boolean longClicked;

    private final Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            longClicked = true;
            onLongClick();
        }
    };

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = moving = scaling = longClicked = false;
                // Example: with a 300 ms timeout and an 8 px slop, a down 200 ms after the last
                // click and 20 px away counts, since 20 ≤ 32. At 40 px it does not.
                doubleTap = doubleClickEnabled
                        && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()
                        && Math.hypot(x - lastClickX, y - lastClickY) <= touchSlop * 4;
                lastPoint.set(x, y);
                // A taken second tap is a new gesture of the subclass, not a double click. Only a
                // taken down can become a long click.
                if (onDown(doubleTap, x, y)) {
                    doubleTap = false;
                    if (longClickEnabled) {
                        postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                removeCallbacks(longClickRunnable);
                // Marks the gesture as moved so no click fires at the end, even if the fingers
                // never travel.
                moved = true;
                if (moving) {
                    moving = false;
                    onMoveEnd();
                }
                // Only the second finger seeds the tracker. With scale and rotate off, two fingers
                // produce no hooks at all.
                if (scaleRotateEnabled && event.getPointerCount() == 2) {
                    tracker.start(event);
                    scaling = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    if (restartTracker) {
                        restartTracker = false;
                        // After a finger lifts from three or more, re-seed from the remaining
                        // pointers and report nothing for this step.
                        tracker.start(event);
                    } else if (tracker.update(event)) {
                        // Scale and rotation are the change since the last move, not totals since
                        // the fingers went down.
                        onScaleRotate(tracker.scale, tracker.rotation, tracker.centerX, tracker.centerY);
                    }
                    break;
                }
                // Extra fingers without scaling are ignored here.
                if (event.getPointerCount() > 1) {
                    break;
                }
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = moving = true;
                    removeCallbacks(longClickRunnable);
                }
                if (moving) {
                    // On the first step lastPoint still holds the down point, so the slop distance
                    // is included; after that it follows each move.
                    onMove(x - lastPoint.x, y - lastPoint.y, lastPoint.x, lastPoint.y, x, y);
                    lastPoint.set(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting pointer: 2 means one finger remains, which
                // ends the scale. More than 2 leaves at least two fingers, so the next move
                // re-seeds the tracker.
                if (scaling && event.getPointerCount() <= 2) {
                    scaling = false;
                    onScaleRotateEnd();
                } else if (scaling) {
                    restartTracker = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longClickRunnable);
                // After up or cancel, getLastPoint gives the release position.
                lastPoint.set(x, y);
                if (scaling) {
                    scaling = false;
                    onScaleRotateEnd();
                }
                if (moving) {
                    moving = false;
                    onMoveEnd();
                } else if (!moved && !longClicked && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (doubleTap) {
                        // Only a down the subclass declined reaches here as a double tap, since a
                        // taken down clears doubleTap.
                        lastClickTime = 0;
                        onDoubleClick();
                    } else {
                        // Recorded only for a single click; the next down is measured against
                        // these values.
                        lastClickTime = event.getEventTime();
                        lastClickX = x;
                        lastClickY = y;
                        onClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Returns the field itself, so the values change with each move and at up.
     */
    public PointF getLastPoint() {
        return lastPoint;
    }

    public void setScaleRotateEnabled(boolean scaleRotateEnabled) {
        this.scaleRotateEnabled = scaleRotateEnabled;
    }

    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Returns whether the subclass takes the gesture; a taken second tap is no double click.
     */
    public boolean onDown(boolean isDoubleTap, float x, float y) {
        // By default the down is not taken: no long click is armed and a second tap can become a
        // double click.
        return false;
    }

    public void onMove(float dx, float dy, float lastX, float lastY, float x, float y) {
    }

    public void onMoveEnd() {
    }

    public void onScaleRotate(float scale, float rotation, float centerX, float centerY) {
    }

    public void onScaleRotateEnd() {
    }

    public void onClick() {
    }

    public void onDoubleClick() {
    }

    public void onLongClick() {
    }
}
