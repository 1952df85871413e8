/*
 * Robolectric tests of the cutout views. An eraser stroke on a CutoutView is checked against its
 * undo and redo history. A CutoutShapeView is checked to keep only the pixels inside a shape.
 * History work runs on BackgroundExecutor, so the tests and teardown wait for its pool to go idle,
 * and the history singleton is released after each test.
 */
package com.prisario.photoeditor.view.cutout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.ThreadPoolExecutor;

import executor.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {

    /**
     * 100 × 100 opaque red, so any erased pixel stands out as transparent.
     */
    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /**
     * Calls onTouchEvent directly, without dispatch.
     */
    private static void touch(CutoutView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Waits until no task runs and none is queued; the cast throws if the executor is not a
     * ThreadPoolExecutor.
     */
    private static void awaitBackground() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
        while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws InterruptedException {
        CutoutHistoryManager.getInstance().release();
        // Waits for any history task still running before the next test starts.
        awaitBackground();
    }

    /** An erased stroke goes transparent; undo brings it back and redo takes it away again. */
    @Test
    public void eraseUndoRedo() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int[] stacks = new int[2];
        // stacks holds the latest undo and redo sizes the history manager reports.
        CutoutHistoryManager.getInstance().setStackListener((undo, redo) -> {
            stacks[0] = undo;
            stacks[1] = redo;
        });
        CutoutView view = new CutoutView(app);
        view.layout(0, 0, 100, 100);
        view.setOriginalBitmap(red());
        view.eraserPen.setEraserOffset(0);
        view.setAction(0);
        // One stroke along y = 50 from x 10 to 90, on a view laid out 1:1 with the 100 × 100
        // bitmap.
        touch(view, MotionEvent.ACTION_DOWN, 10, 50);
        touch(view, MotionEvent.ACTION_MOVE, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 90, 50);
        // The history entry is written in the background, so stacks is read only after the pool is
        // idle.
        awaitBackground();

        assertEquals(1, stacks[0]);
        assertEquals(Color.TRANSPARENT, view.getCurrentBitmap().getPixel(50, 50));
        // (50, 10) lies 40 px off the stroke and stays red.
        assertEquals(Color.RED, view.getCurrentBitmap().getPixel(50, 10));

        // Loading the undo cache path restores the bitmap from before the stroke and puts the
        // entry on the redo stack.
        view.setCacheFilePath(CutoutHistoryManager.getInstance().getUndoCachePath());
        assertEquals(Color.RED, view.getCurrentBitmap().getPixel(50, 50));
        assertEquals(1, stacks[1]);

        view.setCacheFilePath(CutoutHistoryManager.getInstance().getRedoCachePath());
        assertEquals(Color.TRANSPARENT, view.getCurrentBitmap().getPixel(50, 50));
    }

    /** A shape keeps the picture inside its outline only. */
    @Test
    public void shapeCutsTheOutline() {
        CutoutShapeView view = new CutoutShapeView(RuntimeEnvironment.getApplication());
        view.setOriginalBitmap(red());
        ShapeEntity circle = ShapeHelper.getInstance().getShapeEntities().get(0);
        view.setAction(2);
        view.setShapeEntity(circle);

        // The assertions expect an 80 px wide result, red at its centre (40, 40) and transparent
        // near its corner.
        Bitmap cut = view.cutoutBitmap();
        assertEquals(80, cut.getWidth());
        assertEquals(Color.RED, cut.getPixel(40, 40));
        assertEquals(Color.TRANSPARENT, cut.getPixel(2, 2));
    }
}
