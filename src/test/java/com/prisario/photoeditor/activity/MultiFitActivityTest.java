/*
 * Tests drive the multi-fit editor under Robolectric with native graphics. open() writes three
 * small solid-blue PNGs into a per-test temporary folder, wraps them in MultiFitParams and builds
 * the activity with them as an intent extra. Each test then saves, deletes a photo, walks the tool
 * bar, or long-presses a photo in the add grid. saveAndCheck sets the background and border,
 * clicks save, waits on the save queue's last task, then checks the file count, pixel colours and
 * the share screen. idleFor and waitFor move the paused main looper forward; waitFor also sleeps
 * so background work can finish.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.ClickGuardTest;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.save.SaveManager;
import com.prisario.photoeditor.manager.save.SaveTask;

import mediastore.MediaStoreSeed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.resources2.ResourceIdsPrimary;
import editor.util.AppSettings;

/**
 * The multi-fit editor
 * opened with the params of a three-photo pick, a colour background and a border on its 1:1
 * canvases, saved as one picture per photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiFitActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MultiFitActivity open() throws Exception {
        EditorTests.prepare(folder.getRoot());
        Application app = RuntimeEnvironment.getApplication();
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("photo" + i + ".png");
            // Each photo is 40 x 20 pure blue with no alpha, which is why saveAndCheck expects
            // blue above 200 at each saved canvas's centre.
            BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 20; y++) {
                    image.setRGB(x, y, 0x0000ff);
                }
            }
            // PNG keeps the blue exact on disk, so the only colour loss the test meets is the JPEG
            // of the saved output.
            ImageIO.write(image, "png", file);
            Photo photo = new Photo();
            photo.setData(file.getAbsolutePath());
            photos.add(photo);
        }
        // As the picker's callback builds them for the multi-fit editor (action 4).
        MultiFitParams params = new MultiFitParams().setPhotos(photos)
                .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate())
                .setGoHomeDelegate(new GoHomeDelegate());
        // setup() runs create, start and resume, so the views and the photos are in place when
        // open returns.
        Intent intent = new Intent(app, MultiFitActivity.class).putExtra(FilterManager.EXTRA_MULTI_FIT_PARAMS, params);
        return Robolectric.buildActivity(MultiFitActivity.class, intent).setup().get();
    }

    /**
     * count is the number of photos still selected; each must give one saved file, so the storage
     * folder has to hold exactly count files.
     */
    private void saveAndCheck(MultiFitActivity activity, int count) throws Exception {
        // The canvas is 1:1; a red background and a white border, as the fit panels set them.
        activity.multiFitConfigure.setColor(Color.RED, false);
        // The refresh calls follow their setters so the canvases carry the new background and
        // border before save is clicked.
        activity.refreshBackground();
        activity.multiFitConfigure.setBorderWidth(50);
        activity.multiFitConfigure.setBorderColor(Color.WHITE);
        activity.refreshBorder();
        // Moves past the click guard's interval so the save click is not dropped as a repeat of an
        // earlier one.
        ClickGuardTest.passInterval();
        // Save shows its word on the bar.
        TextView save = activity.findViewById(R.id.action_bar_save);
        EditorTests.assertOnScreen(save);
        assertEquals(activity.getString(R.string.editor_save), save.getText().toString());
        save.performClick();
        // Every file in this folder counts, so it must hold only this save's output.
        File saved = new File(AppSettings.getInstance().getStoragePath());
        // A file is listed while it is still written; the queue's last task records its path once
        // written, after the tasks before it.
        SaveTask last = SaveManager.getInstance().getLastTask();
        // Waiting only on the last task works because the queue records its path after the tasks
        // before it.
        waitFor(() -> !last.getSavedPaths().isEmpty());
        assertEquals(count, saved.listFiles().length);
        for (File file : saved.listFiles()) {
            Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The side is taken from the width and then checked against the height, so a
            // non-square save fails here.
            int size = picture.getWidth();
            assertEquals(size, picture.getHeight());
            // Saved as JPEG: the colours come back within a few steps.
            assertRed(picture.getPixel(2, 2));
            assertRed(picture.getPixel(size / 2, size / 10));
            assertTrue(Color.blue(picture.getPixel(size / 2, size / 2)) > 200);
        }
        // The share screen is started by the save, so it is the next started activity.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void savesOneSquarePicturePerPhoto() throws Exception {
        // Three photos in, three square files out.
        saveAndCheck(open(), 3);
    }

    @Test
    public void aDeletedPhotoIsNotSaved() throws Exception {
        MultiFitActivity activity = open();
        // Removes the middle one of the three photos, so only two files may be saved.
        activity.deletePhoto(activity.getSelectPhotos().get(1));
        saveAndCheck(activity, 2);
    }

    @Test
    public void eachToolOpensItsPanelAndTheColourPanelGoesBackOneLevel() throws Exception {
        MultiFitActivity activity = open();
        ViewGroup tools = activity.findViewById(R.id.navigation);
        View container = activity.findViewById(R.id.menu_container);
        View photos = activity.findViewById(R.id.multi_fit_recycler);
        View adjustRow = activity.findViewById(R.id.layout_seek_bar);
        // Each tool in turn: its panel must show, then back must hide the whole menu container
        // before the next tool is tried.
        for (int i = 0; i < tools.getChildCount(); i++) {
            ClickGuardTest.passInterval();
            tools.getChildAt(i).performClick();
            idleFor(500);
            // The panel shows and the photos keep their height (the frame panel lies over them);
            // the adjust panel's seek-bar row is one row, not a cover over the photos.
            assertTrue(container.isShown() && container.getHeight() > 0 && photos.getHeight() > 0);
            // The adjust row passes if it is hidden, or if it is shorter than a quarter of the
            // photo list, e.g. under 100 px for a 400 px list.
            assertTrue(!adjustRow.isShown() || adjustRow.getHeight() < photos.getHeight() / 4);
            activity.onBackPressed();
            idleFor(500);
            assertEquals(View.GONE, container.getVisibility());
        }
        // Fit, then the background's colour panel (after the option, white and black entries).
        ClickGuardTest.passInterval();
        tools.getChildAt(3).performClick();
        idleFor(500);
        RecyclerView backgrounds = activity.findViewById(ResourceIdsPrimary.bg_recycler_view);
        View colourPanel = activity.findViewById(ResourceIdsPrimary.two_level_container);
        // The value before any pick is the white that Cancel must restore.
        Object white = activity.multiFitConfigure.getBgValue();
        // Cancel runs first, then OK, each time reopening the colour panel from background entry 3
        // and picking colour 2; Cancel has put white back, so the pick differs from white in both
        // rounds.
        for (int button : new int[]{ResourceIdsPrimary.btn_cancel, ResourceIdsPrimary.btn_ok}) {
            backgrounds.findViewHolderForAdapterPosition(3).itemView.performClick();
            RecyclerView colours = activity.findViewById(ResourceIdsPrimary.color_recycler);
            // The colour list binds its rows only after a layout pass, so the row is waited for
            // rather than read at once.
            waitFor(() -> colours.findViewHolderForAdapterPosition(2) != null);
            colours.findViewHolderForAdapterPosition(2).itemView.performClick();
            Object picked = activity.multiFitConfigure.getBgValue();
            assertNotEquals(white, picked);
            activity.findViewById(button).performClick();
            idleFor(500);
            // Cancel puts white back, OK keeps the colour; either leaves the fit menu open.
            assertEquals(button == ResourceIdsPrimary.btn_ok ? picked : white, activity.multiFitConfigure.getBgValue());
            assertEquals(View.GONE, colourPanel.getVisibility());
            assertTrue(container.isShown());
        }
    }

    @Test
    public void filterTilesShowWholeWithTheirNames() throws Exception {
        MultiFitActivity activity = open();
        ClickGuardTest.passInterval();
        ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(0).performClick();
        idleFor(500);
        RecyclerView filters = activity.findViewById(R.id.multi_fit_filter_list);
        View tile = filters.findViewHolderForAdapterPosition(1).itemView;
        View thumb = tile.findViewById(R.id.filter_thumb);
        View name = tile.findViewById(R.id.filter_name);
        // The thumb's drawn height equals its layout height only if the tile does not squeeze it.
        assertEquals(thumb.getLayoutParams().height, thumb.getHeight());
        assertTrue(name.getHeight() > 0);
        // The tile lies inside the list, and the list inside the panel the code sizes.
        assertInside(filters, thumb);
        assertInside(filters, name);
        assertInside(activity.findViewById(R.id.menu_container), filters);
        // Names read on their set's strip; the current tab takes the selected colour, the others the text colour.
        int strip = ((ColorDrawable) name.getBackground()).getColor();
        // 4.5 is the WCAG contrast minimum for normal text.
        assertTrue(ColorUtils.calculateContrast(((TextView) name).getCurrentTextColor(), strip) >= 4.5);
        TabLayout tabs = activity.findViewById(R.id.menu_container).findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
            assertEquals(i == tabs.getSelectedTabPosition() ? activity.getColorTheme().getSelectedColor()
                    : activity.getColorTheme().getTextColor(), title.getCurrentTextColor());
        }
    }

    @Test
    public void aLongPressedPhotoOfAddShowsOverTheEditorTillLetGo() throws Exception {
        // Permission is granted before the media store is seeded and the activity built, so the
        // add grid can read the seeded photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        MediaStoreSeed.seed(folder.newFolder(), "Holiday/h1.jpg");
        MultiFitActivity activity = open();
        ViewGroup tools = activity.findViewById(R.id.navigation);
        ClickGuardTest.passInterval();
        // The last tool opens the photo grid used to add photos.
        tools.getChildAt(tools.getChildCount() - 1).performClick();
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        // The camera's two tiles, then the photo.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        View preview = activity.findViewById(R.id.photo_preview);
        idleFor(100);
        EditorTests.assertOnScreen(preview);
        // A lone ACTION_UP sent to the activity is enough to hide the preview; no down event comes
        // before it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, preview.getVisibility());
    }

    /**
     * Compares screen positions: inner's left and top may not be before outer's, and inner's
     * bottom may not be below outer's; the right edge is not compared.
     */
    private static void assertInside(View outer, View inner) {
        int[] o = new int[2];
        int[] i = new int[2];
        outer.getLocationOnScreen(o);
        inner.getLocationOnScreen(i);
        assertTrue(inner + " in " + outer, i[0] >= o[0] && i[1] >= o[1] && i[1] + inner.getHeight() <= o[1] + outer.getHeight());
    }

    /**
     * Moves the paused main looper's clock forward, running every task due in that span; 500 ms
     * lets panel animations end.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The bounds leave room for JPEG error: red above 240, green and blue below 16.
     */
    private static void assertRed(int pixel) {
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    /**
     * Up to 500 rounds of a 10 ms sleep and a main-looper idle, about five seconds; the sleep lets
     * background save threads go on, the idle runs what they post back.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails here instead of returning
        // silently.
        assertTrue(condition.getAsBoolean());
    }
}
