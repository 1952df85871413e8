/*
 * Robolectric test of how BlurView decides where the blur shows. The original is solid white and
 * the blurred bitmap solid black, so each pixel of createSaveBitmap tells which one the area let
 * through. The test checks the default area, then the same area with selection turned over. It
 * then checks a manual stroke, with its undo counted through the stack listener.
 */
package com.prisario.photoeditor.view.editor.blur;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurViewTest {

    /**
     * 100 × 100 of one color, matching the 100 × 100 layout so touch and pixel coordinates agree.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Feeds the event to onTouchEvent directly.
     */
    private static void touch(BlurView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * The circle keeps its middle sharp and blurs the edges; selecting the area turns that over.
     * A painted stroke blurs what it covers, and undo takes it away.
     */
    @Test
    public void areaDecidesWhereTheBlurShows() {
        // White stands for the original, black for the blurred copy.
        BlurView view = new BlurView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        view.setOriginalBitmap(solid(Color.WHITE));
        view.setBlurBitmap(solid(Color.BLACK));

        Bitmap saved = view.createSaveBitmap();
        // The default area keeps the original at the centre (50, 50) and shows the blur at the
        // corner (2, 2).
        assertEquals(Color.WHITE, saved.getPixel(50, 50));
        assertEquals(Color.BLACK, saved.getPixel(2, 2));

        view.setBlurSelectArea(true);
        saved = view.createSaveBitmap();
        assertEquals(Color.BLACK, saved.getPixel(50, 50));
        assertEquals(Color.WHITE, saved.getPixel(2, 2));

        int[] stacks = new int[2];
        view.setOnManualStackChangedListener((undo, redo) -> {
            stacks[0] = undo;
            stacks[1] = redo;
        });
        // Selection is turned back off before manual painting, so only the stroke is blurred.
        view.setBlurSelectArea(false);
        view.setAreaType(BlurView.AREA_MANUAL);
        view.setManualPathSize(10);
        // A 10 px stroke along y = 80; (50, 20) is far from it and keeps the original.
        touch(view, MotionEvent.ACTION_DOWN, 10, 80);
        touch(view, MotionEvent.ACTION_MOVE, 50, 80);
        touch(view, MotionEvent.ACTION_UP, 90, 80);
        assertEquals(1, stacks[0]);
        saved = view.createSaveBitmap();
        assertEquals(Color.BLACK, saved.getPixel(50, 80));
        assertEquals(Color.WHITE, saved.getPixel(50, 20));

        // Undo moves the stroke from the undo count to the redo count, and the stroke's row is
        // white again.
        view.manualUndo();
        assertEquals(0, stacks[0]);
        assertEquals(1, stacks[1]);
        assertEquals(Color.WHITE, view.createSaveBitmap().getPixel(50, 80));
    }
}
