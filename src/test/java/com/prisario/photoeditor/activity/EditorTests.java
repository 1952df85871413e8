package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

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
}
