/*
 * Robolectric tests, using native graphics so bitmaps really decode and save, of the stitch screen
 * opened with three generated PNGs of different shapes. Setup lets the first click pass the click
 * guard, mounts external storage, points saving at a temporary folder, builds StitchParams and
 * opens the activity through EditorTests.Screens, then waits until all three bitmaps have loaded.
 * The tests check the strip height arithmetic and the saved sizes in both orientations, deleting a
 * photo, adding a picked photo, and that every bar item opens and closes. The save, added and
 * bounds helpers find each new saved file by count and read its size; clickTag, tap and idleFor
 * move the looper a second around each click.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lb.library.ClickGuardTest;
import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.Before;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import editor.util.AppSettings;

/**
 * The stitch opened with the
 * params of a three-photo pick, given a border, saved stacked and side by side, and a photo deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public EditorTests.Screens screens = new EditorTests.Screens();

    private StitchActivity activity;
    private StitchView stitchView;
    private File saved;
    /**
     * Names of saved files already returned by save, so that added can tell which file is new.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void openWithThreePhotos() throws Exception {
        ClickGuardTest.passInterval();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // External storage is reported as mounted for the save path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saved = new File(folder.getRoot(), "Saved");
        AppSettings.getInstance().setStoragePath(saved.getAbsolutePath());
        List<Photo> photos = new ArrayList<>();
        // Width by height: 40x30, 20x40 and 60x60, three different aspect ratios, so each photo's
        // scaled height differs.
        int[][] sizes = {{40, 30}, {20, 40}, {60, 60}};
        for (int i = 0; i < 3; i++) {
            File file = folder.newFile("photo" + i + ".png");
            ImageIO.write(new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB), "png", file);
            Photo photo = new Photo();
            photo.setData(file.getAbsolutePath());
            photos.add(photo);
        }
        // As the picker's callback builds them for the stitch (action 3).
        StitchParams params = new StitchParams().setPhotos(photos)
                .setSaveListener(new PhotoSaveListener()).setGoShareDelegate(new GoShareDelegate());
        Intent intent = new Intent(app, StitchActivity.class).putExtra(StitchParams.EXTRA_PARAMS, params);
        activity = screens.open(Robolectric.buildActivity(StitchActivity.class, intent));
        stitchView = activity.findViewById(R.id.stitchView);
        // The third bitmap being set, together with loading having finished, marks the end of the
        // initial load.
        waitFor(() -> stitchView.getPhotos().size() == 3 && !stitchView.isLoadingPhoto()
                && stitchView.getPhotos().get(2).getBitmap() != null);
    }

    @Test
    public void savesStackedAndSideBySideAndDeletes() throws Exception {
        // The border button (tag 1) opens the border menu; a color and a width.
        navigate(1);
        stitchView.setBorderColor(Color.BLACK);
        stitchView.setBorderRatio(100);
        int width = stitchView.getWidth();
        int border = stitchView.getBorderWidth();
        // Example: a width of 400 and a border of 10 give an inner width of 380.
        int inner = width - 2 * border;
        // Three stacked photos need four borders: top, bottom and the two gaps between photos.
        int height = 4 * border;
        for (StitchPhoto photo : stitchView.getPhotos()) {
            // Each photo as wide as the strip less the borders, its height following.
            height += Math.round(photo.getBitmap().getHeight() * inner / (float) photo.getBitmap().getWidth());
        }
        assertEquals(height, stitchView.getAllPhotoHeight());

        int longSide = AppSettings.getInstance().getPreviewMaxSide();
        // The stacked save is scaled so its width becomes the preview max side; with 1080 and a
        // width of 400, 1465 * 2.7 = 3955.5, which is cut to 3955.
        assertEquals((int) (height * (longSide / (float) width)), save(1).outHeight);

        // The layout button (tag 0) puts the photos side by side.
        navigate(0);
        assertEquals(0, stitchView.getOrientation());
        int viewHeight = stitchView.getHeight();
        int sideWidth = stitchView.getAllPhotoWidth();
        BitmapFactory.Options sideBySide = save(2);
        // Side by side, the saved height becomes the max side, and the width is scaled by the same
        // ratio, taken from the view height.
        assertEquals(longSide, sideBySide.outHeight);
        assertEquals((int) (sideWidth * (longSide / (float) viewHeight)), sideBySide.outWidth);

        // A tap on a photo opens the single-edit menu; its delete (tag 6) leaves two.
        android.graphics.Rect rect = stitchView.getPhotos().get(1).getShowRect();
        // The show rect is in content coordinates; the horizontal scroll is removed from x to get
        // view coordinates, and y is used unchanged.
        tap(rect.centerX() - stitchView.getScrollX(), rect.centerY());
        NavigationLayout single = activity.findViewById(R.id.single_navigation_layout);
        assertNotNull(single);
        clickTag(single, 6);
        assertEquals(2, stitchView.getPhotos().size());
    }

    /** The picker's photo (request 49) joins the stitch though the add menu was never opened here. */
    @Test
    public void addsThePickedPhotoWithoutTheAddMenuOpened() throws Exception {
        File file = folder.newFile("photo3.png");
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        // This calls onActivityResult directly, the same way a picker returning the photo under
        // key_selected_photo would.
        activity.onActivityResult(49, Activity.RESULT_OK, new Intent().putExtra("key_selected_photo", new Photo(file.getAbsolutePath())));
        waitFor(() -> stitchView.getPhotos().size() == 4);
    }

    /**
     * Each item of the bottom bar and of a tapped photo's bar, scrolled to, opens on screen (a
     * panel, the editor, crop and picker screens; the layout item lays the photos side by side)
     * and back closes it.
     */
    @Test
    public void eachItemOpensOnScreenAndBackClosesIt() throws Exception {
        NavigationLayout navigation = activity.findViewById(R.id.navigation);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            EditorTests.click(navigation.getChildAt(i));
            // The layout item (tag 0) opens no panel, so only the new orientation is checked for
            // it.
            if ((int) navigation.getChildAt(i).getTag() == 0) {
                assertEquals(0, stitchView.getOrientation());
            } else {
                EditorTests.assertOnScreenAndBackCloses(activity);
            }
        }
        // Delete (tag 6) takes the photo away and closes the bar.
        NavigationLayout single = null;
        List<String> opened = new ArrayList<>();
        // The loop runs at least once, while single is still null, and then runs once per item of
        // the single-photo bar.
        for (int i = 0; single == null || i < single.getChildCount(); i++) {
            // Closing a panel or deleting hides the bar, so the first photo is tapped again
            // whenever the bar is not shown.
            if (single == null || !single.isShown()) {
                android.graphics.Rect rect = stitchView.getPhotos().get(0).getShowRect();
                tap(rect.centerX() - stitchView.getScrollX(), rect.centerY());
                single = activity.findViewById(R.id.single_navigation_layout);
            }
            EditorTests.click(single.getChildAt(i));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Only the items that start another screen are recorded; the expected list is the
            // editor, crop and the picker, in bar order.
            if (started != null) {
                opened.add(started.getComponent().getClassName());
            }
            if ((int) single.getChildAt(i).getTag() != 6) {
                EditorTests.assertOnScreenAndBackCloses(activity);
            }
        }
        assertEquals(List.of(PhotoEditorActivity.class.getName(), CropActivity.class.getName(),
                PhotoSelectActivity.class.getName()), opened);
        // Three photos, minus the one taken by delete, leaves two.
        assertEquals(2, stitchView.getPhotos().size());
    }

    /**
     * count is the total number of files expected in the save folder after this save, 1 for the
     * first save and 2 for the second.
     */
    private BitmapFactory.Options save(int count) throws Exception {
        idleFor();
        activity.findViewById(R.id.action_bar_save).performClick();
        // Saving finishes on another thread, so the test polls until the new file exists and
        // decodes.
        waitFor(() -> added(count) != null);
        File file = added(count);
        seen.add(file.getName());
        // After a save, the share screen must be the next activity started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return bounds(file);
    }

    /** The picture that the last save added, once it reads whole. */
    private File added(int count) {
        File[] files = saved.listFiles();
        // Returning null while the file count is wrong keeps waitFor polling.
        if (files == null || files.length != count) {
            return null;
        }
        for (File file : files) {
            // A file that is still being written decodes with no height, so only a new file that
            // reads whole is returned.
            if (!seen.contains(file.getName()) && bounds(file).outHeight > 0) {
                return file;
            }
        }
        return null;
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; the pixels are not decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    private void navigate(int tag) {
        clickTag(activity.findViewById(R.id.navigation), tag);
    }

    private void clickTag(NavigationLayout navigation, int tag) {
        for (int i = 0; i < navigation.getChildCount(); i++) {
            View item = navigation.getChildAt(i);
            if ((int) item.getTag() == tag) {
                // Idling before and after each click keeps clicks a second apart and lets the work
                // posted by the click run.
                idleFor();
                item.performClick();
                idleFor();
                return;
            }
        }
        throw new AssertionError("no item tagged " + tag);
    }

    private void tap(float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and place, which the view takes as a tap; each event
        // is recycled after it is dispatched.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            stitchView.dispatchTouchEvent(event);
            event.recycle();
        }
        idleFor();
    }

    private static void idleFor() {
        // Past ClickGuard's interval between two clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Unlike ShopActivityTest's version, this waitFor only runs tasks that are already due, and
     * stops after at most 500 rounds of 10 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
