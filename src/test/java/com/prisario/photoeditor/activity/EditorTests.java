package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import editor.util.AppSettings;

/** What the editor screens' tests share: where a save goes, and the picture it wrote. */
final class EditorTests {

    private EditorTests() {
    }

    /** Saves go to root/Saved at the smallest export size; the next click passes ClickGuard. */
    static void prepare(File root) {
        ClickGuardTest.passInterval();
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppSettings.getInstance().setStoragePath(new File(root, "Saved").getAbsolutePath());
        AppSettings.getInstance().setExportSize(0);
    }

    /**
     * The size of the one picture that the last save wrote. A file is listed while it is still
     * written; the task records its path once written.
     */
    static BitmapFactory.Options savedBounds() throws InterruptedException {
        SaveTask task = SaveManager.getInstance().getLastTask();
        for (int i = 0; i < 500 && task.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(!task.getSavedPaths().isEmpty());
        File[] saved = new File(AppSettings.getInstance().getStoragePath()).listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), options);
        return options;
    }

    /** The screens a test opened, closed after it so that none lays out into the next test. */
    static final class Screens extends ExternalResource {
        private final List<ActivityController<?>> opened = new ArrayList<>();

        <T extends Activity> T open(ActivityController<T> controller) {
            opened.add(controller);
            return controller.setup().get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> controller : opened) {
                controller.pause().stop().destroy();
            }
        }
    }
}
