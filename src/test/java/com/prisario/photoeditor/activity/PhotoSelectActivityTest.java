/*
 * Robolectric tests that drive the photo picker the way the home screen's collage button opens it,
 * over four images seeded into the media store. Setup sends the launch through FilterManager,
 * captures the Intent it starts, builds the real picker from that Intent, and waits until the
 * album list has rows. One test checks the album counts, the toast for an empty selection, and the
 * order in which picks reach the collage. The other checks the 25-photo cap. The waitFor and
 * clickRow helpers sleep and drain the main looper, because loading finishes on other threads.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.collagemakeart.app.AppPhotoSelectCallback;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreSeed;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoSelectActivityTest {
    /**
     * A fresh folder per test, and the seeded images live under it, so each test starts with the
     * same four photos.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Indexes follow the argument order given to seed: 0, 1 and 3 are Holiday images, 2 is the
     * Screenshots one.
     */
    private File[] files;
    private PhotoSelectActivity picker;

    @Before
    public void openCollagePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context holder has to be initialised before FilterManager or the picker use it.
        AppContextHolder.getInstance().init(app);
        // Storage permissions are granted up front, so the picker reads the media store instead of
        // asking for them.
        shadowOf(app).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        files = MediaStoreSeed.seed(folder.getRoot(),
                "Holiday/h1.jpg", "Holiday/h2.jpg", "Screenshots/s1.png", "Holiday/h3.jpg");
        // A plain Activity launches the picker; its shadow records the started Intent instead of
        // switching screens.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback and params of the home screen's collage button.
        FilterManager.openPhotoSelect(home, 0, new AppPhotoSelectCallback(),
                new PhotoSelectParams().setSelectType(1).setMaxCount(25));
        // The recorded Intent is passed to buildActivity, so the picker receives exactly the
        // params extras that openPhotoSelect put in it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        RecyclerView albums = picker.findViewById(R.id.rv_album);
        // Albums load asynchronously; tests rely on the album list being filled before they open
        // it.
        waitFor(() -> albums.getAdapter().getItemCount() > 0);
    }

    @Test
    public void picksThreePhotosOfAnAlbumAndOpensTheCollageWithThem() throws Exception {
        picker.findViewById(R.id.tv_album_name).performClick();
        RecyclerView albums = picker.findViewById(R.id.rv_album);
        List<String> shown = new ArrayList<>();
        // The adapter's items field is read directly, and each entry is cast to Album for its name
        // and photo count.
        for (Object item : ((com.prisario.photoeditor.adapter.AlbumAdapter) albums.getAdapter()).items) {
            Album album = (Album) item;
            shown.add(album.getBucketDisplayName() + " " + album.getCount());
        }
        // All photos counts all four images, Holiday three and Screenshots one, while Camera and
        // Google Photos are listed empty; the list order is part of the check.
        assertEquals(List.of("All photos 4", "Camera 0", "Google Photos 0", "Holiday 3", "Screenshots 1"), shown);

        // Confirming with nothing picked must show the toast and start no activity.
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        // Given the order asserted above, row 3 of the album list is Holiday.
        clickRow(albums, 3);
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // Holiday has three photos, and the grid has one extra leading item, so its photos sit at
        // positions 1 to 3.
        waitFor(() -> grid.getAdapter().getItemCount() == 1 + 3);
        // Rows are tapped in the order 3, 1, 2, and the final assertion expects files 3, 0, 1, so
        // the collage receives the photos in tap order.
        clickRow(grid, 3);
        clickRow(grid, 1);
        clickRow(grid, 2);
        picker.findViewById(R.id.btn_confirm).performClick();

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.prisario.photoeditor.activity.CollageActivity", started.getComponent().getClassName());
        // The collage params arrive as a Parcelable extra, and each Photo's data holds the file
        // path.
        CollageParams params = started.getParcelableExtra(CollageParams.EXTRA_COLLAGE_PARAMS);
        List<String> paths = new ArrayList<>();
        for (Photo photo : params.getPhotos()) {
            paths.add(photo.getData());
        }
        assertEquals(List.of(files[3].getAbsolutePath(), files[0].getAbsolutePath(), files[1].getAbsolutePath()), paths);
    }

    @Test
    public void theMaximumStopsAFurtherPick() throws Exception {
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The same row is tapped 26 times and the selected strip must hold 25, so each tap adds
        // another copy until the maxCount of 25; the 26th tap only shows the toast.
        for (int i = 0; i < 26; i++) {
            clickRow(grid, 1);
        }
        assertEquals("You can select up to 25 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(25, ((RecyclerView) picker.findViewById(R.id.rv_selected_photos)).getAdapter().getItemCount());
    }

    /**
     * Polls up to 500 times, sleeping 10 ms each round and idling the main looper so results
     * posted from worker threads get delivered; if the condition is still false after that,
     * assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void clickRow(RecyclerView list, int position) throws Exception {
        // View holders exist only after layout, so the helper waits for one before clicking it,
        // then idles so the work posted by the click runs.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
