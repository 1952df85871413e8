package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lb.library.AppContextHolder;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.R;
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

    /**
     * The soft keyboard as the window's layout shows it: the window reaching below the visible
     * frame while it is up.
     */
    static void keyboard(Activity activity, boolean shown) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        decor.setBottom(frame.bottom + (shown ? frame.bottom / 2 : 0));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** The item of a bar, scrolled to as a user would, shows whole; it is clicked past ClickGuard. */
    static void click(View item) {
        if (item.getParent().getParent() instanceof HorizontalScrollView) {
            ((View) item.getParent().getParent()).scrollTo(item.getLeft(), 0);
        }
        assertOnScreen(item);
        ClickGuardTest.passInterval();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view is shown whole on the screen, with a size. */
    static void assertOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue(view + " at " + at[0] + "," + at[1], view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.widthPixels
                && at[1] + view.getHeight() <= screen.heightPixels);
    }

    /** Where the view lies on the screen. */
    static Rect rectOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The panel in front: the view that the last shown container of menu_root, or of the other
     * containers named, holds; null when none shows.
     */
    static View panelInFront(Activity activity, int... others) {
        List<View> containers = new ArrayList<>();
        ViewGroup root = activity.findViewById(R.id.menu_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            containers.add(root.getChildAt(i));
        }
        for (int id : others) {
            containers.add(activity.findViewById(id));
        }
        View front = null;
        for (View container : containers) {
            if (container.isShown() && ((ViewGroup) container).getChildCount() > 0) {
                front = ((ViewGroup) container).getChildAt(0);
            }
        }
        return front;
    }

    /** The panel in front shows on screen; back (twice at most: a screen over a bar) closes it. */
    static void assertOnScreenAndBackCloses(Activity activity, int... others) {
        assertOnScreen(panelInFront(activity, others));
        assertButtonsOnScreen(panelInFront(activity, others));
        for (int back = 0; back < 2 && panelInFront(activity, others) != null; back++) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(panelInFront(activity, others));
    }

    /** Each shown button of the view, outside its scrolling lists and pages, shows whole on screen. */
    private static void assertButtonsOnScreen(View view) {
        if (view.isShown() && view.hasOnClickListeners()) {
            assertOnScreen(view);
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView || view instanceof HorizontalScrollView
                || view instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertButtonsOnScreen(((ViewGroup) view).getChildAt(i));
            }
        }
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
