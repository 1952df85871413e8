/*
 * Starts the program from its launcher as a user would. startHome waits out the splash, follows
 * its intent to MainActivity and returns the home screen. The tests check the home rows and
 * pictures served by a local ResourceServer, the screen each button opens, that English chosen in
 * settings holds after a restart, and that closing the splash early opens nothing. Loading happens
 * off the main thread, so waitFor and waitForPictures alternate sleeps with main-looper idles.
 * Every button press goes through click, which first passes the click guard.
 */
package com.prisario.collagemakeart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lb.library.ClickGuardTest;
import com.prisario.collagemakeart.R;
import com.prisario.collagemakeart.app.AppPhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.privacy.PrivacyPolicyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import download.ResourcePaths;
import editor.util.AppSettings;
import mediastore.MediaStoreSeed;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;
import util.FileUtils;

/**
 * The program from its launcher. homeScreenShowsItsButtonsAndTheServersRows is the README's start
 * command: it runs the stand-in resource server and media store and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(qualifiers = "w400dp-h1500dp")
    public void homeScreenShowsItsButtonsAndTheServersRows() throws Exception {
        // The server is stopped in finally, so a failing assertion does not leave it running.
        ResourceServer server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        try {
            // The server's base address is stored under the key the download code reads.
            new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
            // App has placed the download folder already; the address is read again with it.
            ResourcePaths.setDownloadRoot(ResourcePaths.resourceDir);
            // Seeds three pictures in two folders, Camera and Holiday.
            MediaStoreSeed.seed(folder.getRoot(), "Camera/c1.jpg", "Camera/c2.jpg", "Holiday/h1.jpg");
            MainActivity home = startHome();
            int[] rows = {R.id.include_collage_home, R.id.include_sticker_home, R.id.include_template_home,
                    R.id.include_frame_home, R.id.include_background_home};
            for (int row : rows) {
                // The included rows can appear only after loading, so each one is awaited until it
                // exists.
                waitFor(() -> home.findViewById(row) != null);
            }
            int[] pictures = {R.id.iv_sticker, R.id.iv_background};
            for (int picture : pictures) {
                waitFor(() -> ((ImageView) home.findViewById(picture)).getDrawable() != null);
            }
            // Row 1's cells use iv_layout for their picture, while rows 3 and 4 use preview.
            waitForPictures(home.findViewById(R.id.rv_home_1), R.id.iv_layout);
            waitForPictures(home.findViewById(R.id.rv_home_3), R.id.preview);
            waitForPictures(home.findViewById(R.id.rv_home_4), R.id.preview);
            View screen = home.getWindow().getDecorView();
            // The decor view is drawn into an ARGB bitmap of the window's size. The PNG goes to
            // target/home.png relative to the working directory, and its quality value does not
            // matter because PNG is lossless.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            int[] buttons = {R.id.iv_main_edit, R.id.iv_home_freestyle, R.id.iv_main_collage, R.id.iv_main_stitch,
                    R.id.iv_main_template, R.id.iv_main_multi_fit, R.id.iv_main_draft};
            for (int button : buttons) {
                // Every button must be shown and laid out with a height above zero.
                assertTrue(home.findViewById(button).isShown() && home.findViewById(button).getHeight() > 0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLauncherReachesHomeAndEachButtonItsJobsFirstScreen() {
        MainActivity home = startHome();
        // A fresh start asks for the privacy consent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);

        // Button, select type (the job), most photos.
        int[][] pickers = {{R.id.iv_main_edit, 0, 1}, {R.id.iv_home_freestyle, 2, 25}, {R.id.iv_main_collage, 1, 25},
                {R.id.iv_main_stitch, 3, 16}, {R.id.iv_main_multi_fit, 4, 9}};
        for (int[] picker : pickers) {
            // Each row gives the button, the expected select action and the most photos. For
            // example, the stitch button must open the photo picker with action 3 and at most 16
            // photos, carrying the app's callback.
            Intent started = click(home, home.findViewById(picker[0]));
            assertEquals("com.prisario.photoeditor.activity.PhotoSelectActivity", started.getComponent().getClassName());
            assertTrue(started.getParcelableExtra("key_photo_select_callback") instanceof AppPhotoSelectCallback);
            PhotoSelectParams params = started.getParcelableExtra("key_photo_select_params");
            assertEquals(picker[1], params.getAction());
            assertEquals(picker[2], params.getCount());
        }
        assertEquals("com.prisario.photoeditor.activity.TemplateListActivity",
                click(home, home.findViewById(R.id.iv_main_template)).getComponent().getClassName());
        assertEquals("com.prisario.photoeditor.activity.DraftActivity",
                click(home, home.findViewById(R.id.iv_main_draft)).getComponent().getClassName());
        ArrayList<View> settings = new ArrayList<>();
        Toolbar toolbar = home.findViewById(R.id.tl_main);
        // The settings entry is the toolbar's navigation button, found by its content description.
        toolbar.findViewsWithText(settings, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(SettingActivity.class.getName(), click(home, settings.get(0)).getComponent().getClassName());

        // Back on the home screen finishes it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr")
    public void englishChosenInSettingsHoldsWhenTheProgramStartsAgain() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Stores English in AppSettings through the settings screen.
        settings.findViewById(res.Ids.setting_english_switch).performClick();
        // Started again: the device's French, then the program's start.
        RuntimeEnvironment.setQualifiers("fr");
        // Resetting the qualifiers to French and rerunning the application's onCreate plays a
        // fresh start; the home screen opened next must still use English.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(Locale.ENGLISH, startHome().getResources().getConfiguration().getLocales().get(0));
        // AppSettings outlives the test, so English is turned off again for the tests after it.
        AppSettings.getInstance().setUseEnglishLanguage(false);
    }

    @Test
    public void aFeaturedFrameCategoryWithOneFrameStillFillsTheFrameRow() throws Exception {
        File data = folder.newFolder("server");
        // The server data is copied so it can be changed without touching the default set.
        FileUtils.copyDir(ResourceServer.DEFAULT_DATA, data.getPath());
        File list = new File(data, "frame/frame.json");
        JsonObject frames = JsonParser.parseString(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        frames.getAsJsonArray("frames").remove(3); // "Classic" keeps one frame
        Files.write(list.toPath(), frames.toString().getBytes(StandardCharsets.UTF_8));
        // The server serves the changed copy, so the home frame row is built from that list.
        ResourceServer server = ResourceServer.start(data);
        try {
            new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
            ResourcePaths.setDownloadRoot(ResourcePaths.resourceDir);
            MainActivity home = startHome();
            // Two "Simple" frames, the one "Classic" frame and the "more" cell.
            waitFor(() -> home.findViewById(R.id.rv_home_4) != null
                    && ((RecyclerView) home.findViewById(R.id.rv_home_4)).getAdapter().getItemCount() == 4);
            waitForPictures(home.findViewById(R.id.rv_home_4), R.id.preview);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLauncherClosedWithinItsSplashOpensNoHomeScreen() {
        // The splash is destroyed before its 1.5 s has passed.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.pause().stop().destroy();
        // Moving the clock past the delay runs any pending task, so a null intent shows the
        // splash's delayed start was dropped with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    /** The launcher's splash, past its 1.5 s, opens the home screen and closes. */
    private static MainActivity startHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // idleFor moves the main looper's clock on by 1.5 s, which runs the splash's delayed
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent toHome = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The home screen is built from the splash's own intent, so any extras it carries reach
        // MainActivity.
        return Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and an idle, about 5 s, before the final assertion
        // fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the row shows cells and each cell's picture has loaded. */
    private static void waitForPictures(RecyclerView row, int pictureId) throws InterruptedException {
        waitFor(() -> {
            for (int i = 0; i < row.getChildCount(); i++) {
                ImageView picture = row.getChildAt(i).findViewById(pictureId);
                // A cell without this picture id is skipped, while one whose picture has no
                // drawable yet keeps the wait going.
                if (picture != null && picture.getDrawable() == null) {
                    return false;
                }
            }
            // An empty row counts as not loaded.
            return row.getChildCount() > 0;
        });
    }

    /** Clicks past the app's click guard and returns the screen the click started. */
    private static Intent click(MainActivity home, View button) {
        // Idling one second first runs any pending work, such as a dialog or loading posted by the
        // last step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClickGuardTest.passInterval();
        button.performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
