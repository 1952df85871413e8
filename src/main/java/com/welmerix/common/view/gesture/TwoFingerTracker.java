package com.welmerix.common.view.gesture;

import android.view.MotionEvent;

/**
 * Follows the first two pointers of a gesture and gives, per event, the change of their distance
 * (as a factor), the change of their angle (in degrees) and their midpoint.
 */
class TwoFingerTracker {
    float scale = 1f;
    float rotation;
    float centerX;
    float centerY;
    private float lastDistance;
    private float lastAngle;

    /**
     * Starts from the current pointers; call when the second pointer goes down.
     */
    void start(MotionEvent event) {
        lastDistance = distance(event);
        lastAngle = angle(event);
    }

    /**
     * Reads the step since the last call. Returns false when fewer than two pointers are down.
     */
    boolean update(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return false;
        }
        float distance = distance(event);
        float angle = angle(event);
        scale = lastDistance > 0 ? distance / lastDistance : 1f;
        rotation = angle - lastAngle;
        // Crossing the -180/180 seam would otherwise read as a near full turn.
        if (rotation > 180) {
            rotation -= 360;
        } else if (rotation < -180) {
            rotation += 360;
        }
        centerX = (event.getX(0) + event.getX(1)) / 2f;
        centerY = (event.getY(0) + event.getY(1)) / 2f;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
