/*
 * Drives the poster editor end to end under Robolectric with native graphics, from a bare host
 * activity or from the real home screen, through synthetic touches, clicks and activity results.
 * openPoster reads the second template from the server's data folder, points it at the already
 * unpacked pack, and starts TemplateActivity with the exact intent that openActivity built. The
 * tests then fill, rotate, filter and adjust places, add stickers, text and a stroke, and read the
 * saved image back from storage. tap, clickEntry, idle and waitFor all work on the paused main
 * looper, so each step drains posted work before the next assertion reads the views.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evlalor.StickerView;
import com.google.gson.Gson;
import com.prisario.collagemakeart.activity.MainActivity;
import com.prisario.collagemakeart.adapter.HomeTemplateAdapter;
import com.prisario.collagemakeart.app.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.collage.CollageBgViewTest;
import com.prisario.photoeditor.view.template.TemplateView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import download.ResourcePaths;
import editor.util.AppSettings;
import palette.ColorManager;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

/**
 * The two-place poster of the stand-in server's list, opened as home's template row opens it once
 * downloaded (TemplateListActivityTest covers the list, its sift and the download): its places
 * are filled with picked photos, one is turned by the rotate menu, and the save writes the poster
 * at the template's ratio and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateActivityTest {

    /**
     * A fresh root for each test; it is handed to EditorTests.prepare and also holds the picked
     * photo files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The editor and MainActivity are opened through this rule's open method, while the plain host
     * activity is set up directly.
     */
    @Rule
    public EditorTests.Screens screens = new EditorTests.Screens();

    /**
     * Runs before every test, so each one starts from the state prepare builds under the new
     * temporary root.
     */
    @Before
    public void setUp() throws Exception {
        EditorTests.prepare(folder.getRoot());
    }

    /** The list's second template (180x240, two places), its pack unzipped where the server keeps it. */
    private static TemplateBean.Template poster() throws Exception {
        // The list file is read as UTF-8 from the template folder of ResourceServer.DEFAULT_DATA,
        // and index 1 of its "templates" array is taken.
        File data = new File(ResourceServer.DEFAULT_DATA, "template");
        JsonObject list = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "template.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject poster = list.getAsJsonArray("templates").get(1).getAsJsonObject();
        // unzipPath is added to the JSON before Gson maps it, so the Template carries the folder
        // of pack/Poster without going through a download.
        poster.addProperty("unzipPath", new File(data, "pack/Poster").getAbsolutePath());
        return new Gson().fromJson(poster, TemplateBean.Template.class);
    }

    /** The poster editor as the program opens it on the poster. */
    private TemplateActivity openPoster() throws Exception {
        // The intent that openActivity starts from the host is taken back with
        // getNextStartedActivity and given to buildActivity, so the editor gets the same
        // PosterParams extras.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateActivity.openActivity(home, 0, new PosterParams().setSaveListener(new PhotoSaveListener())
                .setGoShareDelegate(new GoShareDelegate()).setGoHomeDelegate(new GoHomeDelegate()).setTemplate(poster()));
        TemplateActivity activity = screens.open(Robolectric.buildActivity(TemplateActivity.class,
                shadowOf(home).getNextStartedActivity()));
        // Drains work posted while the editor was created, such as laying out the places, before
        // the caller reads them.
        idle();
        return activity;
    }

    @Test
    public void fillsATwoPhotoPosterTurnsOnePlaceSavesAndShares() throws Exception {
        TemplateActivity activity = openPoster();
        TemplateViewGroup group = activity.findViewById(R.id.template_view_group);
        List<TemplateView> places = group.getTemplateViews();
        // The template's two places become two TemplateViews in the group.
        assertEquals(2, places.size());

        // Each empty place asks the picker for one photo.
        for (int i = 0; i < 2; i++) {
            // getRect is given the group's size and returns the place's rectangle in the group's
            // coordinates, and tap touches its centre. The picker intent is checked and then
            // answered with RESULT_OK and a Photo under "key_selected_photo", which is a 40x30 PNG
            // written to the temporary folder.
            tap(group, places.get(i).getRect(group.getWidth(), group.getHeight()));
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
            File file = folder.newFile("photo" + i + ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("key_selected_photo", new Photo(file.getAbsolutePath())));
        }
        // Neither bitmap is asserted right after receiveResult; waitFor idles and polls for up to
        // ten seconds until both places hold a Photo with a bitmap.
        waitFor(() -> places.get(0).getPhoto() != null && places.get(0).getPhoto().getBitmap() != null
                && places.get(1).getPhoto() != null && places.get(1).getPhoto().getBitmap() != null);

        // The second place turned a quarter: its menu's rotate entry (tag 0), then the rotate menu.
        tap(group, places.get(1).getRect(group.getWidth(), group.getHeight()));
        clickEntry(activity, 0);
        activity.findViewById(ResourceIdsPrimary.rotateButton).performClick();
        // A zero delta works because a quarter turn gives exactly 90, and the first place staying
        // at 0 shows the rotate acted only on the tapped place.
        assertEquals(90f, places.get(1).getPutDegrees(), 0f);
        assertEquals(0f, places.get(0).getPutDegrees(), 0f);

        // The first place filtered: its filter entry (103) opens the filter panel, whose second
        // filter goes on that place alone; Close lets the place go.
        tap(group, places.get(0).getRect(group.getWidth(), group.getHeight()));
        clickEntry(activity, 103);
        RecyclerView filters = activity.findViewById(ResourceIdsPrimary.filterRecyclerView);
        // The filter list binds its rows only after layout, so the holder at position 1 may be
        // null until the looper has run.
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(places.get(0).getPhoto().getFilter());
        assertNull(places.get(1).getPhoto().getFilter());
        activity.findViewById(ResourceIds.filterClose).performClick();
        idle();
        // Once the panel is closed no place is current, which is why the next step taps the place
        // again before using its menu.
        assertNull(group.getCurrentTemplateView());

        // Its adjust entry (104): the row's Reset word shows left of the bar; a drag along the bar
        // changes the value and Reset brings it back.
        tap(group, places.get(0).getRect(group.getWidth(), group.getHeight()));
        clickEntry(activity, 104);
        ViewGroup row = activity.findViewById(R.id.seek_bar_layout);
        TextView reset = (TextView) row.getChildAt(0);
        TextView value = (TextView) row.getChildAt(2);
        EditorTests.assertOnScreen(reset);
        assertEquals("Reset", reset.getText().toString());
        String unchanged = value.getText().toString();
        View bar = row.getChildAt(1);
        // Three touches share one down and event time, at 50, 70 and 90 percent of the bar's width
        // on its middle line: DOWN at 0.5, MOVE at 0.7 and UP at 0.9. The exact float comparisons
        // hold because x takes the same literals.
        long now = SystemClock.uptimeMillis();
        for (float x : new float[]{0.5f, 0.7f, 0.9f}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, x == 0.5f ? MotionEvent.ACTION_DOWN : x == 0.9f
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, bar.getWidth() * x, bar.getHeight() / 2f, 0));
        }
        // The value text is captured before the drag, so this shows that the drag changed it and
        // the Reset click restored it.
        assertNotEquals(unchanged, value.getText().toString());
        reset.performClick();
        assertEquals(unchanged, value.getText().toString());
        activity.findViewById(ResourceIds.filterClose).performClick();
        idle();

        // A sticker of the sticker panel's first group of the app's own, then a typed text.
        StickerView stickerView = activity.findViewById(R.id.template_sticker);
        activity.findViewById(R.id.template_sticker_button).performClick();
        ViewPager2 pages = activity.findViewById(R.id.editor_container).findViewById(R.id.view_pager);
        // ViewPager2 holds its pages in an inner RecyclerView as child 0. The wait lasts until
        // page 1 is bound and is the current item, and the sticker list inside that page is only
        // read after that.
        waitFor(() -> ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(1) != null && pages.getCurrentItem() == 1);
        RecyclerView page = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.default_sticker_recycler);
        // Sticker position 1 is clicked once its holder is bound; the count then has to reach 1 on
        // the shared StickerView.
        waitFor(() -> page.findViewHolderForAdapterPosition(1) != null);
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> stickerView.getStickerCount() == 1);
        activity.onBackPressed();
        // idleFor moves the looper clock forward 500 ms, so delayed posts after Back and after the
        // text OK also run, not only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.template_text_button).performClick();
        ((EditText) activity.findViewById(R.id.editor_text_edit)).setText("Hello");
        activity.findViewById(R.id.editor_text_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The typed text is held in the same StickerView as the sticker, so the count goes from 1
        // to 2.
        assertEquals(2, stickerView.getStickerCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_container).getVisibility());

        // Save: the poster at the export width with the template's 180:240, and the share screen.
        activity.findViewById(R.id.template_save).performClick();
        idle();
        // The saved file's bounds are checked against the export width, and the height is integer
        // width*240/180. For a width of 1000 that is 240000/180 = 1333, and the delta of 1 allows
        // rounding either way.
        BitmapFactory.Options options = EditorTests.savedBounds();
        int width = AppSettings.getInstance().getExportSizePixels();
        assertEquals(width, options.outWidth);
        assertEquals(width * 240 / 180, options.outHeight, 1);
        // The save also starts the share screen, and afterwards no place is left current.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNull(group.getCurrentTemplateView());
    }

    /**
     * Draw, beside Sticker and Text, opens its menu over the poster; a stroke drawn across the
     * poster and kept with Done is in the saved poster where it was drawn; Back closes the menu.
     */
    @Test
    public void aStrokeDrawnOnThePosterIsInTheSavedPoster() throws Exception {
        // Only the place-free flow is exercised here: no photos are picked before drawing and
        // saving.
        TemplateActivity activity = openPoster();
        TemplateViewGroup group = activity.findViewById(R.id.template_view_group);
        EditorTests.click(activity.findViewById(R.id.template_draw_button));
        View done = activity.findViewById(R.id.done);
        EditorTests.assertOnScreen(done);
        // A finger across the poster at 3/5 of its height, through the screen.
        int[] at = new int[2];
        // The window position and the group's scaled size turn poster fractions into window
        // coordinates. The eleven events go from 0.1 to 0.9 of the width in 0.08 steps at 0.6 of
        // the height, and they are sent to the decor view so they pass through the whole view
        // tree.
        group.getLocationInWindow(at);
        float width = group.getWidth() * group.getScaleX();
        float y = at[1] + group.getHeight() * group.getScaleY() * 0.6f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + width * (0.1f + 0.08f * i), y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            // Each obtained event is recycled after dispatch because MotionEvent objects are
            // pooled.
            event.recycle();
        }
        // Done closes the draw menu, and no panel remains in front.
        EditorTests.click(done);
        assertNull(EditorTests.panelInFront(activity));
        // The menu is opened a second time only to check that Back closes it.
        EditorTests.click(activity.findViewById(R.id.template_draw_button));
        EditorTests.assertOnScreenAndBackCloses(activity);

        EditorTests.click(activity.findViewById(R.id.template_save));
        EditorTests.savedBounds();
        // The first file listed in the storage path is decoded as the saved poster.
        Bitmap saved = BitmapFactory.decodeFile(new File(AppSettings.getInstance().getStoragePath()).listFiles()[0].getPath());
        int pen = ((ColorEntity) ColorManager.getInstance(activity).getColors().get(5)).getColor0();
        // The centre column at 3/5 of the height lies on the stroke, which was drawn at 0.6 from
        // 0.1 to 0.9 of the width, so it must be near the colour at index 5 of ColorManager's
        // list. The pixel at 1/5 of the height must differ from that colour.
        CollageBgViewTest.assertNear(pen, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 5));
        assertNotEquals(pen, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 5));
    }

    /** Home's template row on a template not downloaded yet: the editor downloads it, then shows its frame. */
    @Test
    @Config(application = App.class)
    public void aTemplateNotDownloadedYetOpensFromHomeWithItsFrame() throws Exception {
        // Runs with App as the application and the real MainActivity, against a ResourceServer
        // started from the default data. The base URL is written to preferences and the download
        // root is placed under the temporary folder.
        ResourceServer server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        try {
            new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
            ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
            MainActivity home = screens.open(Robolectric.buildActivity(MainActivity.class));
            // The home row may not exist or be filled at first, so the test waits for the view and
            // then for more than one child.
            waitFor(() -> home.findViewById(com.prisario.collagemakeart.R.id.rv_home_3) != null);
            RecyclerView row = home.findViewById(com.prisario.collagemakeart.R.id.rv_home_3);
            waitFor(() -> row.getChildCount() > 1);
            // Only the row's laid-out children are scanned; the template holder whose preview ends
            // in Poster.png is clicked.
            for (int i = 0; i < row.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = row.getChildViewHolder(row.getChildAt(i));
                if (holder instanceof HomeTemplateAdapter.HomeTemplateHolder
                        && ((HomeTemplateAdapter.HomeTemplateHolder) holder).template.getPreview().endsWith("Poster.png")) {
                    holder.itemView.performClick();
                }
            }
            TemplateActivity activity = screens.open(Robolectric.buildActivity(TemplateActivity.class,
                    shadowOf(home).getNextStartedActivity()));
            TemplateViewGroup group = activity.findViewById(R.id.template_view_group);
            waitFor(() -> group.getTemplateViews().size() == 2);
            // The group rendered at 180x240, the template's own size, must have a fully opaque
            // pixel two pixels in from the top-left corner.
            assertEquals(255, Color.alpha(group.createBitmap(180, 240).getPixel(2, 2)));
        } finally {
            // In finally, so the server stops even when an assertion or a timeout fails the test.
            server.stop();
        }
    }

    /** Clicks the entry of the picked place's edit bar that has the tag. */
    private static void clickEntry(TemplateActivity activity, int tag) {
        // Integer.valueOf(tag).equals compares without a cast, so children with a null tag or a
        // tag that is not an Integer are just skipped. Every child with a matching tag is clicked.
        // If none matches, nothing happens, and the test's next lookup is what fails.
        ViewGroup entries = activity.findViewById(ResourceIds.singleEditContainer).findViewById(ResourceIds.navigationLayout);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(entries.getChildAt(i).getTag())) {
                entries.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * Dispatches DOWN and then UP at the rectangle's centre 50 ms apart, with no MOVE, straight to
     * the view in its own coordinates, and then drains the looper.
     */
    private static void tap(View view, RectF rect) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        idle();
    }

    /**
     * Runs everything now due on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition before any idle, so a true condition returns at once. Otherwise each
     * round drains the looper and sleeps 10 ms so other threads can post results. After ten
     * seconds of wall time, fail ends the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }
}
