package com.prisario.photoeditor.view.cutout;

/**
 * The cut-out brush settings, as seek bar progress (0 to 100): the size of the eraser, the size of
 * the brush that brings the picture back, and how far above the finger the brush works so that the
 * finger does not hide it. The black style draws the brush outline white, for a black background.
 */
public class EraserPen {
    private int eraserSize = 30;
    private int eraserSizeAlt = 30;
    private int eraserOffset = 20;
    private boolean blackStyle;

    public int getEraserSize() {
        return eraserSize;
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
    }

    public int getEraserSizeAlt() {
        return eraserSizeAlt;
    }

    public void setEraserSizeAlt(int eraserSizeAlt) {
        this.eraserSizeAlt = eraserSizeAlt;
    }

    public int getEraserOffset() {
        return eraserOffset;
    }

    public void setEraserOffset(int eraserOffset) {
        this.eraserOffset = eraserOffset;
    }

    boolean isBlackStyle() {
        return blackStyle;
    }

    public void setBlackStyle(boolean blackStyle) {
        this.blackStyle = blackStyle;
    }

    /** Brush diameter in dp for the action: 0 erases, 1 brings the picture back. */
    float getDiameterDp(int action) {
        return 6 + (action == 0 ? eraserSize : eraserSizeAlt) * 0.64f;
    }
}
