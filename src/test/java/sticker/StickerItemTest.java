/*
 * Checks how a StickerItem combines its layout matrix (initMatrix) with the user's moves
 * (userMatrix), using Box, a 100 x 50 item that draws nothing. Box builds its layout and limits in
 * its constructor, so each test can set initMatrix right after creating it and then move it
 * through getMatrix().
 */
package sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerItemTest {

    private static class Box extends StickerItem {
        Box() {
            updateLayout();
            updateLimits();
        }

        @Override
        public void draw(Canvas canvas, int width, int height) {
        }

        @Override
        public int getAlpha() {
            return 255;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public Object getContent() {
            return null;
        }

        @Override
        public void setContent(Object content) {
        }

        @Override
        public int getWidth() {
            return 100;
        }

        @Override
        public int getHeight() {
            return 50;
        }
    }

    /**
     * Copies the nine matrix values so assertArrayEquals can compare two matrices within 1e-4.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void userMovesSurviveANewLayout() {
        Box box = new Box();
        box.initMatrix.setTranslate(100, 0);
        // A drag through getMatrix() lands in the user matrix, measured after the layout.
        box.getMatrix().postTranslate(0, 30);
        assertArrayEquals(values(translate(0, 30)), values(box.getUserMatrix()), 1e-4f);
        // A new layout position keeps the drag.
        box.initMatrix.setTranslate(200, 0);
        // The user's 30 down is applied on top of the new 200 across, so the combined matrix is a
        // translation by (200, 30).
        assertArrayEquals(values(translate(200, 30)), values(box.getMatrix()), 1e-4f);
        // Box's centre (50, 25) moved by (200, 30) gives (250, 55).
        PointF center = box.getMappedCenterPoint();
        assertEquals(250, center.x, 1e-4f);
        assertEquals(55, center.y, 1e-4f);
        // A touch is tested in local space.
        float[] touch = {260, 60};
        // The inverse takes (260, 60) back to (60, 30), which lies within Box's 100 x 50 size.
        box.getInverseMatrix().mapPoints(touch);
        assertTrue(box.getTouchRegion().contains((int) touch[0], (int) touch[1]));
    }

    @Test
    public void resettingTheUserMatrixDropsEarlierMoves() {
        Box box = new Box();
        box.initMatrix.setTranslate(100, 0);
        box.getMatrix().postTranslate(0, 30);
        // Resetting userMatrix alone drops the 30-pixel drag, leaving only the layout's
        // translation by (100, 0).
        box.userMatrix.reset();
        assertArrayEquals(values(translate(100, 0)), values(box.getMatrix()), 1e-4f);
    }

    private static Matrix translate(float dx, float dy) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        return matrix;
    }
}
