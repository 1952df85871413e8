/*
 * Supplies the view that SeekBar hands a synthetic down event when a vertical drag begins.
 */
package com.welmerix.common.view.seekbar;

import android.view.ViewGroup;

public interface OnStartVerticalDragListener {
    ViewGroup getDragView();
}
