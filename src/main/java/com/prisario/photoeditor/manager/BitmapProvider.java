package com.prisario.photoeditor.manager;

import android.graphics.Bitmap;

/**
 * Renders the result that a save task writes.
 */
public interface BitmapProvider {
    Bitmap getBitmap();
}
