package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * Base of every sticker on a StickerView. A sticker lives in its bounds (local space); getMatrix()
 * places it in the view. That placement is initMatrix (where the sticker's layout puts it, the
 * identity unless a subclass sets it) followed by userMatrix (the user's moves). getMatrix() and
 * userMatrix may both be changed in place; the change is carried over to the other on the next
 * read of either.
 */
public abstract class StickerItem {

    /**
     * Extra touch area around the bounds, in local units.
     */
    public int padding;
    public int minSize;
    public int maxSize;
    public final Rect bounds = new Rect();
    private final float[] syncedMatrix = new float[9];
    private final float[] syncedInit = new float[9];
    private final float[] syncedUser = new float[9];
    private final float[] values = new float[9];
    private final Matrix matrix = new Matrix();
    public final Matrix initMatrix = new Matrix();
    /**
     * A reset first takes over any move made through getMatrix() since the last read, so that the
     * reset drops it even when userMatrix was still the identity.
     */
    public final Matrix userMatrix = new Matrix() {
        @Override
        public void reset() {
            sync();
            super.reset();
        }
    };

    private final Matrix inverseMatrix = new Matrix();
    private final Matrix freeMatrix = new Matrix();
    private final Rect touchRegion = new Rect();
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public StickerItem() {
        matrix.getValues(syncedMatrix);
        initMatrix.getValues(syncedInit);
        userMatrix.getValues(syncedUser);
    }

    /**
     * Draws the sticker into a canvas of the given size, which carries the background's pan and
     * zoom already.
     */
    public abstract void draw(Canvas canvas, int width, int height);

    public abstract int getAlpha();

    public abstract void setAlpha(int alpha);

    public abstract Object getContent();

    public abstract void setContent(Object content);

    public abstract int getWidth();

    public abstract int getHeight();

    private boolean changed(Matrix m, float[] synced) {
        m.getValues(values);
        return !Arrays.equals(values, synced);
    }

    /**
     * A change made through getMatrix() is carried into userMatrix, measured against the
     * initMatrix it was made under. A direct change of userMatrix (a reset) wins over it. Then
     * getMatrix() is rebuilt from both, so a new initMatrix keeps the user's moves.
     */
    private void sync() {
        if (changed(matrix, syncedMatrix) && !changed(userMatrix, syncedUser)) {
            Matrix inverseInit = new Matrix();
            Matrix oldInit = new Matrix();
            oldInit.setValues(syncedInit);
            oldInit.invert(inverseInit);
            userMatrix.set(inverseInit);
            userMatrix.postConcat(matrix);
        }
        matrix.set(initMatrix);
        matrix.postConcat(userMatrix);
        matrix.getValues(syncedMatrix);
        initMatrix.getValues(syncedInit);
        userMatrix.getValues(syncedUser);
    }

    /**
     * Maps local space into the view's sticker space. Callers may change it in place.
     */
    public Matrix getMatrix() {
        sync();
        return matrix;
    }

    public void setMatrix(Matrix m) {
        getMatrix().set(m);
    }

    /**
     * The user's part of the placement, applied after initMatrix. Callers may change it in place.
     */
    public Matrix getUserMatrix() {
        sync();
        return userMatrix;
    }

    /**
     * Maps the view's sticker space back into local space.
     */
    public Matrix getInverseMatrix() {
        getMatrix().invert(inverseMatrix);
        return inverseMatrix;
    }

    /**
     * The placement that lies before getMatrix(). getMatrix() carries the whole placement, so
     * this is the identity: a pivot mapped through it stays in local space.
     */
    public Matrix getFreeMatrix() {
        freeMatrix.reset();
        return freeMatrix;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The four corners of the bounds in local space: left top, right top, right bottom, left
     * bottom, as x,y pairs.
     */
    public float[] getBoundsPoints() {
        return new float[]{
                bounds.left, bounds.top,
                bounds.right, bounds.top,
                bounds.right, bounds.bottom,
                bounds.left, bounds.bottom
        };
    }

    /**
     * The centre of the bounds in local space.
     */
    public PointF getCenter() {
        return new PointF(bounds.exactCenterX(), bounds.exactCenterY());
    }

    /**
     * The centre of the bounds mapped into the view's sticker space.
     */
    public PointF getMappedCenterPoint() {
        PointF point = new PointF();
        fillMidPoint(point);
        return point;
    }

    public void fillMidPoint(PointF point) {
        float[] center = {bounds.exactCenterX(), bounds.exactCenterY()};
        getMatrix().mapPoints(center);
        point.set(center[0], center[1]);
    }

    /**
     * Where a touch, brought into local space, selects the sticker: the bounds grown by padding.
     */
    public Rect getTouchRegion() {
        return touchRegion;
    }

    /**
     * Sets the bounds to the content's size. Subclasses whose bounds follow other rules override
     * it.
     */
    public void updateLayout() {
        bounds.set(0, 0, getWidth(), getHeight());
    }

    /**
     * Recomputes the touch region from the bounds and padding; call after the bounds change.
     */
    public void updateLimits() {
        touchRegion.set(bounds);
        touchRegion.inset(-padding, -padding);
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
    }
}
