package com.prisario.photoeditor.view.collage;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One cell of the grid collage and how its photo lies in it. The photo first fills the cell
 * (centre crop); then it is flipped, turned (quarter turns plus a free angle from -45 to 45),
 * zoomed and moved by the user. Moves are kept as fractions of the cell, so they survive a new
 * cell size.
 */
public class CollageArea {
    static final float ZOOM_STEP = 1.1f;
    static final float MIN_SCALE = 0.5f;
    static final float MAX_SCALE = 5f;
    static final float MOVE_STEP = 0.05f;

    private final int cellIndex;
    private int index;
    private final RectF rect = new RectF();
    private float rotate;
    private int quarterTurns;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    CollageArea(int cellIndex) {
        this.cellIndex = cellIndex;
        this.index = cellIndex;
    }

    /** The index of the photo in this cell, or -1 for a cell without a photo. */
    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    int getCellIndex() {
        return cellIndex;
    }

    /** The cell in the view, padding and spacing taken off. */
    public RectF getRect() {
        return rect;
    }

    /** The free angle, -45 to 45 degrees. */
    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = Math.max(-45f, Math.min(45f, rotate));
    }

    /** Takes back every turn, the free angle and the quarter turns; flips stay. */
    public void resetRotate() {
        rotate = 0;
        quarterTurns = 0;
    }

    public void rotate90() {
        quarterTurns = (quarterTurns + 1) % 4;
    }

    public void flipHorizontal() {
        flipHorizontal = !flipHorizontal;
    }

    public void flipVertical() {
        flipVertical = !flipVertical;
    }

    public void zoomIn() {
        zoom(ZOOM_STEP);
    }

    public void zoomOut() {
        zoom(1 / ZOOM_STEP);
    }

    void zoom(float factor) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
    }

    public void moveLeft() {
        offsetX -= MOVE_STEP;
    }

    public void moveRight() {
        offsetX += MOVE_STEP;
    }

    public void moveUp() {
        offsetY -= MOVE_STEP;
    }

    public void moveDown() {
        offsetY += MOVE_STEP;
    }

    /** Moves the photo by dx, dy pixels of the view. */
    void translate(float dx, float dy) {
        if (rect.width() > 0 && rect.height() > 0) {
            offsetX += dx / rect.width();
            offsetY += dy / rect.height();
        }
    }

    /** Back to the photo filling the cell, untouched. */
    void reset() {
        resetRotate();
        flipHorizontal = false;
        flipVertical = false;
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
    }

    boolean contains(float x, float y) {
        return rect.contains(x, y);
    }

    /** The matrix that draws a bitmap of this size into the cell. */
    Matrix getMatrix(int bitmapWidth, int bitmapHeight) {
        Matrix matrix = new Matrix();
        boolean turned = quarterTurns % 2 == 1;
        float width = turned ? bitmapHeight : bitmapWidth;
        float height = turned ? bitmapWidth : bitmapHeight;
        float fill = Math.max(rect.width() / width, rect.height() / height);
        matrix.postTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        matrix.postRotate(quarterTurns * 90 + rotate);
        matrix.postScale(fill * scale, fill * scale);
        matrix.postTranslate(rect.centerX() + offsetX * rect.width(), rect.centerY() + offsetY * rect.height());
        return matrix;
    }

    /** The state a draft keeps: free angle, quarter turns, flips, zoom and move. */
    float[] getState() {
        return new float[]{rotate, quarterTurns, flipHorizontal ? 1 : 0, flipVertical ? 1 : 0, scale, offsetX, offsetY};
    }

    void setState(float[] state) {
        if (state == null || state.length < 7) {
            return;
        }
        rotate = state[0];
        quarterTurns = (int) state[1];
        flipHorizontal = state[2] != 0;
        flipVertical = state[3] != 0;
        scale = state[4];
        offsetX = state[5];
        offsetY = state[6];
    }

    /** Takes over how another cell's photo lay (for a swap). */
    void swapStateWith(CollageArea other) {
        float[] mine = getState();
        setState(other.getState());
        other.setState(mine);
    }
}
