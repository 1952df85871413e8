package com.prisario.photoeditor.view.collage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFrameViewTest {

    private static final int SIZE = 256;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final CollageFrameView view = new CollageFrameView(app);

    /** A blue picture with the frame view drawn over it, as the collage export does. */
    private Bitmap drawOverPicture() {
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void pictureAndColourFramesCoverTheEdgesUntilCleared() throws Exception {
        // An unzipped pack holding the white frame picture of the app's assets.
        File pack = folder.newFolder("White");
        try (InputStream in = app.getAssets().open("frame/builtin/white.png")) {
            Files.copy(in, new File(pack, "frame").toPath());
        }
        FrameBean.Frame white = new FrameBean.Frame();
        white.setDownloadPath("frame/pack/White.zip");
        white.setUnzipPath(pack.getPath());
        white.setFrame("frame");
        white.setWidth(128);
        white.setHeight(128);

        view.setFrame(white);
        Bitmap framed = drawOverPicture();
        assertEquals(Color.WHITE, framed.getPixel(3, SIZE / 2));
        assertEquals(Color.WHITE, framed.getPixel(SIZE / 2, SIZE - 3));
        assertEquals(Color.BLUE, framed.getPixel(SIZE / 2, SIZE / 2));

        view.setFrame(new FrameBean.Frame(Color.RED, false));
        assertEquals(Color.RED, drawOverPicture().getPixel(3, SIZE / 2));

        view.setFrame(null);
        assertEquals(Color.BLUE, drawOverPicture().getPixel(3, SIZE / 2));
    }
}
