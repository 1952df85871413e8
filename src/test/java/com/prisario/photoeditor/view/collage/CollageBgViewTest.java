/*
 * Renders CollageBgView and CollageFrameView into a 256-pixel square bitmap and checks chosen
 * pixels. It covers solid colour, the palette's first gradient, a tiled shader, a blurred photo,
 * restoring saved background params, and picture, colour and cleared frames. Native graphics mode
 * makes the drawing produce real pixels. draw and assertNear are public and static so other tests
 * can reuse them.
 */
package com.prisario.photoeditor.view.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.color.ColorEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import palette.ColorManager;
import server.ResourceServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBgViewTest {

    private static final int SIZE = 256;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each method, so every test starts with a fresh view.
     */
    private final CollageBgView view = new CollageBgView(app);

    private Bitmap draw() {
        return draw(view, Color.TRANSPARENT);
    }

    /** The view laid out at SIZE and drawn over a picture of one colour, as the collage export does. */
    public static Bitmap draw(View view, int picture) {
        // EXACTLY specs force the view to SIZE whatever it would choose itself, and layout gives
        // it those bounds before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // Filling the bitmap first makes any area the view leaves uncovered show this colour.
        bitmap.eraseColor(picture);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void assertNear(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha; under 30 passes.
        // For example, expected (255,0,0) against drawn (245,8,5) gives 10+8+5 = 23 and passes.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%08X, drawn #%08X", expected, actual), diff < 30);
    }

    @Test
    public void colourGradientAndMatteFillTheView() {
        view.setColorBg(Color.RED, false);
        // A solid colour must match exactly at the centre.
        assertEquals(Color.RED, draw().getPixel(SIZE / 2, SIZE / 2));

        // The palette's first gradient runs from left to right.
        ColorEntity gradient = ColorManager.getInstance(app).getGradientColors().get(0);
        view.setGradientBg(gradient);
        Bitmap drawn = draw();
        // The two ends are compared with tolerance at x = 0 and x = SIZE - 1, at mid-height.
        assertNear(gradient.getColor0(), drawn.getPixel(0, SIZE / 2));
        assertNear(gradient.getColor1(), drawn.getPixel(SIZE - 1, SIZE / 2));
        assertEquals(gradient, view.getGradientColorEntity());

        view.setShaderBg(R.drawable.bg_shader_1);
        // The same resource is decoded separately to have the tile's own pixels for comparison.
        Bitmap tile = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_shader_1);
        drawn = draw();
        // The second tile's middle shows the tile's middle.
        int middle = tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2);
        assertEquals(0xFF, Color.alpha(middle));
        assertNear(middle, drawn.getPixel(tile.getWidth() * 3 / 2, tile.getHeight() * 3 / 2));
    }

    @Test
    public void blurredPhotoIsDrawnAndParamsPutTheBackgroundBack() {
        // Left half black, right half white: blurred, the middle turns grey.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        Canvas right = new Canvas(photo);
        // The clip confines the white fill to x 50 to 100, giving the right half.
        right.clipRect(50, 0, 100, 100);
        right.drawColor(Color.WHITE);

        // True sets the picker flag; the params are saved here so they can be restored at the end.
        view.setColorBg(Color.BLUE, true);
        BgParams saved = view.getBgParams();

        view.setBlurBg(photo);
        // At blur 0 the photo is scaled over the view with sharp halves: x = 10 is black and x =
        // SIZE - 10 is white.
        view.setBlurProgress(0);
        Bitmap sharp = draw();
        assertEquals(Color.BLACK, sharp.getPixel(10, SIZE / 2));
        assertEquals(Color.WHITE, sharp.getPixel(SIZE - 10, SIZE / 2));

        view.setBlurProgress(20);
        Bitmap blurred = draw();
        assertTrue(view.getBgObject() instanceof Bitmap);
        // Four pixels left of the black-white edge this point is black when sharp. A red value
        // between 40 and 215 shows that blur has mixed it towards grey.
        int middle = Color.red(blurred.getPixel(SIZE / 2 - 4, SIZE / 2));
        assertTrue("middle " + middle, middle > 40 && middle < 215);
        // Far from the edge, x = 2 must stay near black.
        assertNear(Color.BLACK, blurred.getPixel(2, SIZE / 2));

        // Restoring the saved params brings back both the blue colour and the picker flag.
        view.setBgParams(saved);
        assertEquals(Color.BLUE, draw().getPixel(SIZE / 2, SIZE / 2));
        assertTrue(view.isPickerColor());
    }

    @Test
    public void pictureAndColourFramesCoverTheEdgesUntilCleared() throws Exception {
        // The stand-in server's "Thick" frame, unzipped: a border of one colour around a hole.
        File pack = new File(ResourceServer.DEFAULT_DATA, "frame/pack/Thick");
        Bitmap picture = BitmapFactory.decodeFile(new File(pack, "frame").getPath());
        // The border colour is sampled at x = 1, at mid-height of the frame picture.
        int border = picture.getPixel(1, picture.getHeight() / 2);
        CollageFrameView frameView = new CollageFrameView(app);
        FrameBean.Frame thick = new FrameBean.Frame();
        thick.setDownloadPath("frame/pack/Thick.zip");
        thick.setUnzipPath(pack.getPath());
        thick.setFrame("frame");
        thick.setWidth(picture.getWidth());
        // Width and height are taken from the picture itself.
        thick.setHeight(picture.getHeight());

        frameView.setFrame(thick);
        Bitmap framed = draw(frameView, Color.BLUE);
        // Points 3 pixels inside the left and bottom edges show the border, while the centre shows
        // the blue picture through the frame's hole.
        assertEquals(border, framed.getPixel(3, SIZE / 2));
        assertEquals(border, framed.getPixel(SIZE / 2, SIZE - 3));
        assertEquals(Color.BLUE, framed.getPixel(SIZE / 2, SIZE / 2));

        // A colour frame, built from colour and picker flag, paints the edge red.
        frameView.setFrame(new FrameBean.Frame(Color.RED, false));
        assertEquals(Color.RED, draw(frameView, Color.BLUE).getPixel(3, SIZE / 2));

        // A null frame clears it, so the edge shows the blue picture again.
        frameView.setFrame(null);
        assertEquals(Color.BLUE, draw(frameView, Color.BLUE).getPixel(3, SIZE / 2));
    }
}
