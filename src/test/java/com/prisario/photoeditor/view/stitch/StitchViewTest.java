package com.prisario.photoeditor.view.stitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The stitch driven the way its screen and panels drive it: three photos stacked, the border
 * menu's color and width, the save's rendering at the preview's long side, a tap that picks a
 * photo for the single-edit menu, its rotate and delete, and the switch to side by side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchViewTest {
    private static final int WIDTH = 300;
    private static final int HEIGHT = 600;
    private static final int LONG_SIDE = 1080;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private StitchView view;
    private final List<StitchPhoto> operated = new ArrayList<>();

    @Before
    public void stitchThreePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StitchView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
        idle();
        view.setOperateListener(operated::add);
        List<StitchPhoto> photos = new ArrayList<>();
        photos.add(photo("red.png", 40, 30, 0xFF0000));
        photos.add(photo("green.png", 20, 40, 0x00FF00));
        photos.add(photo("blue.png", 60, 60, 0x0000FF));
        // As the screen starts it: stacked, then the photos.
        view.setOrientation(1);
        view.setPhotos(photos);
        waitForBitmaps();
    }

    @Test
    public void stackedBorderSaveRotateAndDelete() throws Exception {
        // No border color: the photos touch, each as wide as the view.
        assertEquals(0, view.getBorderWidth());
        assertEquals(225 + 600 + 300, view.getAllPhotoHeight());

        // The border menu: black, full width (4% of 300 = 12 px around every photo).
        view.setBorderColor(Color.BLACK);
        view.setBorderRatio(100);
        int border = 12;
        int inner = WIDTH - 2 * border;
        int first = 30 * inner / 40;
        int height = first + 40 * inner / 20 + inner + 4 * border;
        assertEquals(height, view.getAllPhotoHeight());

        // The save renders the strip at the long side's width, its height following.
        Bitmap saved = render();
        float scale = LONG_SIDE / (float) WIDTH;
        assertEquals(LONG_SIDE, saved.getWidth());
        assertEquals((int) (height * scale), saved.getHeight());
        assertEquals(Color.BLACK, saved.getPixel(LONG_SIDE / 2, (int) (border / 2 * scale)));
        assertEquals(Color.RED, saved.getPixel(LONG_SIDE / 2, (int) ((border + first / 2) * scale)));
        assertEquals(Color.BLACK, saved.getPixel(LONG_SIDE / 2, (int) ((border + first + border / 2) * scale)));
        assertEquals(Color.GREEN, saved.getPixel(LONG_SIDE / 2, (int) ((2 * border + first + 10) * scale)));

        // Dragged down the strip, a tap picks the photo under it; a second tap drops it.
        StitchPhoto blue = view.getPhotos().get(2);
        drag(HEIGHT - 10, 10);
        assertTrue(view.getScrollY() > 0);
        Rect blueRect = blue.getShowRect();
        tap(blueRect.centerX(), blueRect.centerY() - view.getScrollY());
        assertSame(blue, view.getCurrentPhoto());
        assertSame(blue, operated.get(0));
        tap(blueRect.centerX(), blueRect.centerY() - view.getScrollY());
        assertNull(view.getCurrentPhoto());
        assertNull(operated.get(1));

        // The single-edit menu's rotate: the red photo turns upright and the strip grows.
        StitchPhoto red = view.getPhotos().get(0);
        red.rotate(activity);
        view.loadPhoto(red, true, true);
        waitForBitmaps();
        assertEquals(height - first + 40 * inner / 30, view.getAllPhotoHeight());

        // The single-edit menu's delete on the picked green photo leaves two.
        StitchPhoto green = view.getPhotos().get(1);
        tap(green.getShowRect().centerX(), green.getShowRect().centerY() - view.getScrollY());
        view.deletePhoto(view.getCurrentPhoto());
        assertEquals(2, view.getPhotos().size());
        assertNull(view.getCurrentPhoto());
        assertEquals(40 * inner / 30 + inner + 3 * border, view.getAllPhotoHeight());
    }

    @Test
    public void sideBySideSave() throws Exception {
        view.setBorderColor(Color.BLACK);
        view.setBorderRatio(50);
        // The layout button: side by side, each photo as tall as the view (border 2% of 600).
        view.setOrientation(0);
        int border = 12;
        int inner = HEIGHT - 2 * border;
        int width = 40 * inner / 30 + 20 * inner / 40 + inner + 4 * border;
        assertEquals(width, view.getAllPhotoWidth());

        // The save renders it at the long side's height, its width following.
        Bitmap saved = render();
        float scale = LONG_SIDE / (float) HEIGHT;
        assertEquals(LONG_SIDE, saved.getHeight());
        assertEquals((int) (width * scale), saved.getWidth());
        int blueLeft = width - border - inner;
        assertEquals(Color.BLUE, saved.getPixel((int) ((blueLeft + inner / 2) * scale), LONG_SIDE / 2));
    }

    /** What StitchActivity's bitmap provider does with the preview's long side. */
    private Bitmap render() {
        float scale;
        int w;
        int h;
        if (view.getOrientation() == 1) {
            w = LONG_SIDE;
            scale = w / (float) view.getWidth();
            h = (int) (view.getAllPhotoHeight() * scale);
        } else {
            h = LONG_SIDE;
            scale = h / (float) view.getHeight();
            w = (int) (view.getAllPhotoWidth() * scale);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    private StitchPhoto photo(String name, int width, int height, int color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color);
            }
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        Photo photo = new Photo();
        photo.setData(file.getAbsolutePath());
        return new StitchPhoto(activity, photo);
    }

    private void waitForBitmaps() throws InterruptedException {
        for (int i = 0; i < 500 && view.isLoadingPhoto(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(!view.isLoadingPhoto());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, WIDTH / 2f, fromY);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, WIDTH / 2f, fromY + (toY - fromY) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, WIDTH / 2f, toY);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
