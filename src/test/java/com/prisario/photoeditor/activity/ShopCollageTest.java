/*
 * Setup repeats ShopActivityTest's server, preference and download-root steps, and adds one seeded
 * Holiday photo. FilterManager gets the app's picker callback, and the test expects the picker's
 * confirm to start CollageActivity. The test builds the picker from the helper's Intent, picks the
 * only photo, and checks the collage params. It then opens CollageActivity through
 * EditorTests.Screens and polls until the sticker pager's current group is Circles.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.library.AppContextHolder;
import com.prisario.collagemakeart.app.AppPhotoSelectCallback;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.ui.sticker.adapter.StickerGroupAdapter;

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

import java.io.File;
import java.util.List;

import config.FilterConfig;
import download.ResourcePaths;
import mediastore.MediaStoreSeed;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

/**
 * A sticker group chosen in the shop opened from home (ShopActivityTest's steps up to
 * the picker) gets one photo picked, and the collage opens with the group: its sticker menu
 * shows that group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCollageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The editor Screens rule is used to open CollageActivity.
     */
    @Rule
    public EditorTests.Screens screens = new EditorTests.Screens();

    private ResourceServer server;
    /**
     * Holds the single seeded image; the collage params must carry its path.
     */
    private File[] photos;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        shadowOf(app).grantPermissions(BaseActivity.STORAGE_PERMISSIONS);
        server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
        photos = MediaStoreSeed.seed(folder.getRoot(), "Holiday/h1.jpg");
        // This test uses the app's own callback, where ShopActivityTest uses the plain
        // PhotoSelectCallback.
        FilterManager.init(app, new FilterConfig().setPhotoSelectCallback(new AppPhotoSelectCallback()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aStickerGroupUsedFromHomeOpensTheCollageWithIt() throws Exception {
        Intent pickIntent = ShopActivityTest.useTheFirstStickerGroupFromHome();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pickIntent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photo);
        // The adapter can still be null before loading, and a full grid is one leading item plus
        // the one seeded photo, so 2.
        ShopActivityTest.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 + 1);
        ShopActivityTest.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the seeded photo, just after the leading item.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        // Idling lets the work posted by confirm start the collage before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.prisario.photoeditor.activity.CollageActivity", started.getComponent().getClassName());
        CollageParams params = started.getParcelableExtra(CollageParams.EXTRA_COLLAGE_PARAMS);
        // The group chosen in the shop survives the picker: resource type 1 and group name Circles
        // reach the collage params.
        assertEquals(1, params.getResourceType());
        assertEquals("Circles", params.getUseGroupName());
        assertEquals(photos[0].getAbsolutePath(), params.getPhotos().get(0).getData());

        CollageActivity collage = screens.open(Robolectric.buildActivity(CollageActivity.class, started));
        ViewGroup menus = collage.findViewById(R.id.editor_container);
        // The sticker menu fills in over several frames, so the test polls instead of checking
        // once.
        ShopActivityTest.waitFor(() -> "Circles".equals(shownStickerGroup(menus)));
    }

    /** The group that the sticker menu shows, once it lists the built-in groups too; else null. */
    private static String shownStickerGroup(ViewGroup menus) {
        // The pager is missing until the sticker menu has been inflated into the editor container.
        ViewPager2 pager = menus.findViewById(R.id.view_pager);
        List<ResourceBean.GroupBean> groups = pager == null ? null : ((StickerGroupAdapter) pager.getAdapter()).groups;
        // A list in which no group has a local sticker group is still partial; returning null
        // keeps waitFor polling instead of reading the wrong current item.
        if (groups == null || groups.stream().noneMatch(group -> group.getLocalStickerGroup() != null)) {
            return null;
        }
        // The pager's current item indexes the same groups list that the adapter shows.
        return groups.get(pager.getCurrentItem()).getGroup_name();
    }
}
