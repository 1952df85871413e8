package com.welmerix.common.view.gesture;

import android.view.ScaleGestureDetector;

/**
 * Pinch scale, step by step through the detector's scale factor.
 */
public interface OnScaleListener {
    void onScale(ScaleGestureDetector detector);

    void onScaleBegin(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);
}
