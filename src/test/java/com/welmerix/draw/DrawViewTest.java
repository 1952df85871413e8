/*
 * Draws on a DrawView with synthetic touch strokes and checks the pixels of the saved bitmap.
 * DrawHistory is a shared singleton that writes and deletes its snapshots on a background pool.
 * For that reason setUp and tearDown clear it and wait for the pool to drain. undo and redo return
 * a cache file path, which is handed back to the view to reload that state. The first test draws
 * two brush lines, erases across one, steps back and forward through the history, and then checks
 * that a disabled view refuses a stroke. The second test stamps a built-in bitmap pen style along
 * a line.
 */
package com.welmerix.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lb.library.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.ThreadPoolExecutor;

import data.DataLoader;
import executor.BackgroundExecutor;
import pen.BlurTool;
import pen.EraserPen;
import pen.PenStyle;
import tool.BrushTool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

    private DrawView view;

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // Cleared first so steps left by another test cannot feed this test's undo.
        DrawHistory.getInstance().clearAll();
        // The clear deletes files on the pool, and waiting keeps those deletions from racing the
        // new snapshots.
        awaitBackground();
        // A 100 x 100 white picture fitted into a 200 x 200 view: a view point is twice the
        // picture point, and the sizes (view pixels) are halved on the picture.
        view = new DrawView(app);
        view.layout(0, 0, 200, 200);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        view.setImageBitmap(picture);
        // Red at picture (50, 25) but white at (50, 29) means a line drawn with this setup is less
        // than 8 picture pixels thick.
        view.setDrawConfigure(new StrokeConfig().setColor(Color.RED, false).setAlpha(100)
                .setMinSize(10).setMaxSize(30).setPenSizePercent(0).setSizePercent(100));
        view.setPen(new BrushTool(app));
        // Drawing is switched on here; the first test turns it off at the end to check that
        // strokes are refused.
        view.setDrawEnable(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        DrawHistory.getInstance().clearAll();
        awaitBackground();
    }

    @Test
    public void strokesEraseUndoRedoAndDisabledDrawing() throws InterruptedException {
        // View line y 50 from x 20 to 180 lands on picture y 25 from x 10 to 90; the second line
        // lands on picture y 75.
        assertTrue(stroke(20, 50, 180, 50));
        assertTrue(stroke(20, 150, 180, 150));
        Bitmap saved = view.createSaveBitmap();
        assertEquals(100, saved.getWidth());
        assertRed(saved, 50, 25);
        assertRed(saved, 50, 75);
        // Picture y 50 lies midway between the two lines and stays white.
        assertEquals(Color.WHITE, saved.getPixel(50, 50));
        assertEquals(Color.WHITE, saved.getPixel(50, 29));

        // The eraser (15 picture pixels wide) crosses the first stroke only.
        view.setPen(new EraserPen(view.getContext()));
        // View x 100, y 20 to 80 is picture x 50, y 10 to 40, so it crosses the first line at (50,
        // 25) but stops short of the second at y 75.
        assertTrue(stroke(100, 20, 100, 80));
        saved = view.createSaveBitmap();
        assertEquals(Color.WHITE, saved.getPixel(50, 25));
        // Picture x 30 is 20 px from the eraser's centre, outside its 7.5 px half-width, so it
        // stays red.
        assertRed(saved, 30, 25);
        assertRed(saved, 50, 75);

        // Waits until the eraser's snapshot is written before undo reads the history.
        awaitBackground();
        // Each undo returns the earlier state's path for the view to reload: first the two lines,
        // then only the upper one.
        view.setCacheFilePath(DrawHistory.getInstance().undo());
        assertRed(view.createSaveBitmap(), 50, 25);
        view.setCacheFilePath(DrawHistory.getInstance().undo());
        saved = view.createSaveBitmap();
        assertRed(saved, 50, 25);
        assertEquals(Color.WHITE, saved.getPixel(50, 75));
        view.setCacheFilePath(DrawHistory.getInstance().redo());
        // Two redos walk forward again to the state after the eraser.
        view.setCacheFilePath(DrawHistory.getInstance().redo());
        saved = view.createSaveBitmap();
        assertEquals(Color.WHITE, saved.getPixel(50, 25));
        assertRed(saved, 30, 25);
        assertRed(saved, 50, 75);

        view.setPen(new BrushTool(view.getContext()));
        view.setDrawEnable(false);
        // With drawing disabled the view does not take the down event, and the picture stays equal
        // to the last saved state.
        assertFalse(stroke(20, 180, 180, 180));
        assertTrue(view.createSaveBitmap().sameAs(saved));
    }

    @Test
    public void bitmapPenStampsTheImagesOfABuiltInStyle() {
        PenStyle hearts = null;
        for (PenStyle style : DataLoader.getInstance().loadPenGroups()) {
            // Picks the style whose category is Love; a later match replaces an earlier one.
            if ("Love".equals(style.getCategory())) hearts = style;
        }
        BlurTool pen = new BlurTool(view.getContext());
        pen.setCurrentStyle(hearts);
        view.setPen(pen);
        view.setDrawConfigure(new StrokeConfig().setColor(Color.BLUE, false).setAlpha(100)
                .setMinSize(30).setMaxSize(30));
        assertTrue(stroke(20, 100, 180, 100));
        Bitmap saved = view.createSaveBitmap();
        int pixel = saved.getPixel(50, 50);
        // The pixel on the line's path is reddish although the pen colour is blue, so the stamped
        // images draw in their own colours.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 200 && Color.blue(pixel) < 200);
        // Picture y 30 is 20 px above the line, outside a 30 view-pixel stamp that covers 15
        // picture pixels.
        assertEquals(Color.WHITE, saved.getPixel(50, 30));
    }

    private static void assertRed(Bitmap bitmap, int x, int y) {
        assertEquals(Color.RED, bitmap.getPixel(x, y));
    }

    /**
     * Down, ten moves and up in view coordinates; true when the view took the stroke.
     */
    private boolean stroke(float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        // Only the down event's return decides whether the stroke counts as taken.
        boolean taken = touch(time, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // For example, going from 20 to 180 in ten steps moves 16 view pixels per move event.
            touch(time, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(time, MotionEvent.ACTION_UP, x1, y1);
        return taken;
    }

    private boolean touch(long downTime, int action, float x, float y) {
        // Every event shares the stroke's down time, which ties them into one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /**
     * The history writes its snapshots (and deletes them) on the background pool.
     */
    private static void awaitBackground() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
        // Polls every 10 ms until no task is running and none is queued.
        while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
    }
}
