package com.welmerix.common.view.gesture;

/**
 * Two-finger rotation step in degrees, around the fingers' midpoint.
 */
public interface OnRotateListener {
    void onRotate(float deltaDegree, float focusX, float focusY);
}
