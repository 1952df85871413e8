/*
 * Robolectric tests of the resource shop against a local ResourceServer. Setup starts the server,
 * stores its base URL in preferences, puts downloads under a temporary folder, and initialises
 * FilterManager with a picker callback. The shared helper useTheFirstStickerGroupFromHome goes
 * from home to the shop, to the group's details, downloads the group, uses it, and returns the
 * Intent the shop starts next; ShopCollageTest reuses this helper and waitFor. Other tests check
 * that a download fails once the server is stopped, and that importing a font from a Uri with no
 * file behind it fails with a message.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import org.junit.After;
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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import config.FilterConfig;
import download.ResourcePaths;
import frame.FrameManager;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopActivityTest {
    /**
     * The download root sits under this folder, so downloaded groups do not carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResourceServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        shadowOf(app).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        // The base URL has to be stored before anything fetches resources, which is why it is
        // written right after the server starts.
        server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
        // FilterManager gets its picker callback here, before any shop screen can hand a used
        // group off to the picker.
        FilterManager.init(app, new FilterConfig().setPhotoSelectCallback(new PhotoSelectCallback()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aStickerGroupUsedFromHomeAsksThePickerForItsPhotos() throws Exception {
        Intent pickIntent = useTheFirstStickerGroupFromHome();
        // The params carry the used group: resource type 1 and the name Circles, the row the
        // helper clicked, together with an action of -1 and a count of 25.
        assertEquals(PhotoSelectActivity.class.getName(), pickIntent.getComponent().getClassName());
        PhotoSelectParams params = pickIntent.getParcelableExtra("key_photo_select_params");
        assertEquals(-1, params.getAction());
        assertEquals(25, params.getCount());
        assertEquals(1, params.getResourceType());
        assertEquals("Circles", params.getGroupName());
    }

    /**
     * Home's sticker "more" (the sticker page alone, no calling module): the first group's row
     * opens its details, the group is downloaded (the button shows progress, then "use") and used.
     * Returns the Intent that the shop started next.
     */
    static Intent useTheFirstStickerGroupFromHome() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens on the sticker page; the shadow records the Intent, and the real shop is built
        // from it on the next line.
        ShopActivity.openActivity(home, -1, ShopActivity.PAGER_STICKER, false, 0);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The shop's first fragment holds a ViewPager2 of type pages, and ViewPager2's child 0 is
        // its internal RecyclerView, which holds the page view holders.
        Fragment page = shop.getSupportFragmentManager().getFragments().get(0);
        ViewPager2 types = page.getView().findViewById(R.id.view_pager);
        RecyclerView typePages = (RecyclerView) types.getChildAt(0);
        waitFor(() -> typePages.findViewHolderForAdapterPosition(0) != null);
        // Page 0 lists every group; its first row is the list's first group.
        RecyclerView groups = typePages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        waitFor(() -> groups.findViewHolderForAdapterPosition(0) != null);
        View row = groups.findViewHolderForAdapterPosition(0).itemView;
        // Checks that the first group is Circles, because the callers' assertions on the group
        // name depend on it.
        assertEquals("Circles", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();

        Intent detailsIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, detailsIntent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.progress_view);
        button.performClick();
        // The click switches the button to downloading at once; the poll then waits for the
        // download from the local server to turn it into use.
        assertEquals(ButtonProgressView.STATE_DOWNLOADING, button.getState());
        waitFor(() -> button.getState() == ButtonProgressView.STATE_USE);
        button.performClick();
        // The details activity's result does not reach the shop by itself here, so it is handed
        // over with receiveResult, and the looper is idled so the shop acts on it before the next
        // started activity is read.
        shadowOf(shop).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(shop).getNextStartedActivity();
    }

    @Test
    public void withTheServerStoppedADownloadFailsAndTheButtonOffersItAgain() throws Exception {
        // The sticker list is loaded while the server still runs, so a group bean exists; stopping
        // the server afterwards makes only that group's download fail.
        FrameManager.loadStickers();
        waitFor(() -> FrameManager.getStickerBean() != null);
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", 1);
        // The group at index 1 and resource type 1 are passed as the extras the details screen
        // reads.
        intent.putExtra("key_group_bean", FrameManager.getStickerBean().getStickers().get(1));
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.progress_view);

        button.performClick();
        // After the failure, the button must go back to download and a download_failed toast must
        // be shown.
        waitFor(() -> button.getState() == ButtonProgressView.STATE_DOWNLOAD);
        assertEquals(details.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFontImportShowsItsMessage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity.openActivity(home, -1, ShopActivity.PAGER_TEXT, false, 0);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The select-file button starts a document pick for result, and the next line reads that
        // request.
        shop.findViewById(R.id.res_id_select_file).performClick();
        // The picked document names no file: the import fails on its worker thread.
        Intent pick = shadowOf(shop).getNextStartedActivityForResult().intent;
        shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/font.ttf")));
        // The failure toast is posted from the worker thread, so the test waits for any toast
        // before comparing its text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(shop.getString(R.string.res_id_font_load_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to 1000 times. Each round sleeps 10 ms of real time for worker threads and moves
     * the main looper clock ahead 20 ms, which runs delayed tasks that idle() alone would leave
     * waiting. It is package-private so ShopCollageTest can share it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Layout passes wait for the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
