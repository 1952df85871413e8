package com.prisario.photoeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import editor.util.AppSettings;
import editor.util.RatioProvider;

/**
 * Waits in src/test/pending until PhotoEditorActivity joins the build; then it moves to
 * src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void fitsThePhotoIntoASquareOnAColour() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppSettings.getInstance().setExportSize(0);
        // A 300 x 200 green photo.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = temp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(FilterManager.EXTRA_EDITOR_PARAMS, new EditorParams().setPhotoPath(file.getAbsolutePath()));
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        await(() -> activity.getCurrentBitmap() != null);

        FitFragment fit = new FitFragment();
        activity.openTool(fit);
        // The background tab opens first; a picked colour goes to the background.
        await(() -> fit.getCurrentRatio() != null);
        for (RatioEntity ratio : RatioProvider.getRatios(activity)) {
            if ("1:1".equals(ratio.getRatioName())) {
                fit.setRatio(ratio);
            }
        }
        int blue = Color.rgb(20, 40, 220);
        fit.onColorPicker(blue);
        await(() -> fit.getView().findViewById(R.id.activity_fit_text).getWidth()
                == fit.getView().findViewById(R.id.activity_fit_text).getHeight());
        fit.getView().findViewById(R.id.tv_done).performClick();
        Bitmap fitted = await(() -> activity.getCurrentBitmap().getWidth() != 300 ? activity.getCurrentBitmap() : null);

        // The whole photo lies across the middle of a square, with the colour above and below it.
        assertEquals(fitted.getWidth(), fitted.getHeight());
        assertEquals(blue, fitted.getPixel(fitted.getWidth() / 2, 2));
        assertEquals(blue, fitted.getPixel(fitted.getWidth() / 2, fitted.getHeight() - 3));
        assertEquals(Color.GREEN, fitted.getPixel(2, fitted.getHeight() / 2));
    }

    /** Runs the main thread's posts until the condition holds (a non-null, non-false value). */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
