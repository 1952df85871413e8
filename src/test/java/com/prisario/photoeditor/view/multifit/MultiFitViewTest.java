/*
 * Robolectric tests of MultiFitView.createPicture, the static renderer the saver uses. It draws a
 * 200 × 100 blue photo into a 256 px square using a MultiFitConfigure's settings, and the pixels
 * show where background, border and photo land. One test sets a red background with a white
 * border. The other switches the background to a blur with no picture, then restores the saved
 * colour parameters.
 */
package com.prisario.photoeditor.view.multifit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prisario.photoeditor.entity.BgParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import config.MultiFitConfigure;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiFitViewTest {

    private static final int SIZE = 256;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates the class anew for each test, so each test gets a fresh configure and no
     * settings carry over.
     */
    private final MultiFitConfigure configure = new MultiFitConfigure(app);

    /** A wide blue photo in a 1:1 picture, as the saver draws it. */
    private Bitmap draw() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // 200 × 100 makes the photo twice as wide as tall, leaving room above and below it in the
        // square.
        return MultiFitView.createPicture(app, configure, photo, SIZE);
    }

    @Test
    public void colourBackgroundAndBorderSurroundTheFittedPhoto() {
        // As MultiFitBgColorView and MultiFitBorderView set them.
        configure.setColor(Color.RED, false);
        configure.setBorderWidth(50);
        configure.setBorderColor(Color.WHITE);
        Bitmap bitmap = draw();
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        // Rows 30 and 226 lie outside the fitted photo and its border, so they show red; row 64
        // and column 6 fall on the white border.
        assertEquals(Color.RED, bitmap.getPixel(SIZE / 2, 30));
        assertEquals(Color.RED, bitmap.getPixel(SIZE / 2, SIZE - 30));
        assertEquals(Color.WHITE, bitmap.getPixel(SIZE / 2, 64));
        assertEquals(Color.WHITE, bitmap.getPixel(6, SIZE / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(SIZE / 2, SIZE / 2));
    }

    @Test
    public void blurWithoutPictureShowsThePhotoUnderItselfAndCancelRestoresTheColour() {
        configure.setBgColor(Color.BLACK, false);
        // Snapshot of the background parameters taken before the blur is chosen, so it can be put
        // back.
        BgParams before = configure.copyBgParams();
        // The blur group with no picture picked (MultiFitBgGroupListener): each photo under itself.
        configure.resetBgImage();
        configure.setBgBlur(2);
        // With the image reset the background has no value, so the blur draws the photo behind
        // itself and the top strip is blue.
        assertNull(configure.getBgValue());
        assertEquals(Color.BLUE, draw().getPixel(SIZE / 2, 30));
        // Restoring the snapshot brings back the black background.
        configure.restoreBgParams(before);
        assertEquals(Color.BLACK, draw().getPixel(SIZE / 2, 30));
    }
}
