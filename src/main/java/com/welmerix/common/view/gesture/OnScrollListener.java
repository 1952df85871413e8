package com.welmerix.common.view.gesture;

import android.view.MotionEvent;

/**
 * One-finger scroll: distanceX and distanceY are the last position minus the current one.
 */
public interface OnScrollListener {
    void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY);
}
