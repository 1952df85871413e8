/*
 * Callbacks that a sticker view raises for gestures (zoom, text adjust, stretch) and for handle
 * actions (flip, copy, delete, open the edit layout). Each callback receives the view it came
 * from.
 */
package com.evlalor;

public interface StickerListener {
    void onZoom(StickerView stickerView, float tmpRotateValue, float tmpScaleValue);

    void onTextAdjust(StickerView stickerView,float rotateValue, float deltaSpacing);

    void onStretchSwitch(StickerView stickerView);

    void flip(StickerView stickerView, int flipX);

    void copy(StickerView stickerView);

    void delete(StickerView stickerView);

    void showEditLayout(StickerView stickerView);

    void onStretch(StickerView stickerView,float rotateValue, float deltaSpacing);
}
