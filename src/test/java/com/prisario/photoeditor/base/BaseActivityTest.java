/*
 * Robolectric tests of BaseActivity through a minimal subclass that records what its hooks see.
 * The first test calls loadData and polls the main looper until the result arrives. It then
 * compares the thread that loaded the data with the thread that delivered it. The second test
 * flips ThemeManager's mode and counts the theme callbacks the activity receives, both while it is
 * alive and after the controller has destroyed it.
 */
package com.prisario.photoeditor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lb.library.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Records which thread ran loadDataInBackgroundThread and which ran onDataLoaded, the
     * delivered result, and how many theme changes reached it, so the tests can read them
     * afterwards.
     */
    public static class LoadingActivity extends BaseActivity {
        /**
         * Volatile because it is written on the loading thread and read later on the test thread.
         */
        volatile Thread loadThread;
        Thread deliverThread;
        Object delivered;
        int themeChanges;

        @Override
        public void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
            // Sets an AppCompat theme before the activity is created, because AppCompat views need
            // one.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        }

        @Override
        protected int getLayoutId() {
            // Any platform layout serves, since bindView binds nothing.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }

        @Override
        public Object loadDataInBackgroundThread(Object param) {
            loadThread = Thread.currentThread();
            return "loaded " + param;
        }

        @Override
        public void onDataLoaded(Object param, Object result) {
            deliverThread = Thread.currentThread();
            delivered = result;
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            themeChanges++;
        }
    }

    @Before
    public void setUp() {
        // Gives the library's context holder the test application before any activity is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadDataRunsOffTheMainThreadAndDeliversOnIt() throws InterruptedException {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        activity.loadData(7);
        // Polls up to 500 times, 10 ms apart (about 5 s). Each pass idles the main looper so that
        // a delivery posted there runs, and the loop stops as soon as a result has arrived.
        for (int i = 0; i < 500 && activity.delivered == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("loaded 7", activity.delivered);
        // Loading must happen off the main looper's thread, and delivery on it.
        assertNotSame(Looper.getMainLooper().getThread(), activity.loadThread);
        assertSame(Looper.getMainLooper().getThread(), activity.deliverThread);
    }

    @Test
    public void aThemeChangeReachesTheActivityUntilItIsDestroyed() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = controller.get();
        // Read after setup, so only the change made below is counted.
        int before = activity.themeChanges;
        ThemeManager manager = ThemeManager.getInstance();
        // Flips between modes 1 and 2 so that the new mode always differs from the current one:
        // from 1 it goes to 2, from anything else to 1.
        manager.setThemeMode(manager.themeMode == 1 ? 2 : 1);
        assertEquals(before + 1, activity.themeChanges);

        // Once destroyed, a second flip must not reach the activity, so the count stays at before
        // + 1.
        controller.pause().stop().destroy();
        manager.setThemeMode(manager.themeMode == 1 ? 2 : 1);
        assertEquals(before + 1, activity.themeChanges);
    }
}
