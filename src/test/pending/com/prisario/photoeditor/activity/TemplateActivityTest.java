package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ClickGuardTest;
import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.view.template.TemplateView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import app.resources2.ResourceIdsPrimary;
import download.ResourcePaths;
import editor.util.AppSettings;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

/**
 * Waits for TemplateActivity to join the build (the editors' compile cycle): the template list on
 * the stand-in server's templates, sifted to two photos, opens the two-place poster (downloading
 * it); its places are filled with picked photos, one is turned by the rotate menu, and the save
 * writes the poster at the template's ratio and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResourceServer server;

    @Before
    public void setUp() throws Exception {
        ClickGuardTest.passInterval();
        server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppSettings.getInstance().setStoragePath(new File(folder.getRoot(), "Saved").getAbsolutePath());
        AppSettings.getInstance().setExportSize(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fillsATwoPhotoPosterTurnsOnePlaceSavesAndShares() throws Exception {
        // The list, as home's template button opens it, sifted to two photos.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FilterManager.openTemplate(home, 0, new PosterParams().setSaveListener(new PhotoSaveListener())
                .setGoShareDelegate(new GoShareDelegate()).setGoHomeDelegate(new GoHomeDelegate()));
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> list.getTemplates().size() == 3);
        list.toggleFlagFilterNumber(config.TemplateFilterFlags.getNumberFlags()[1]);
        assertEquals(1, list.getTemplates().size());
        RecyclerView recyclerView = list.findViewById(R.id.template_list_recycler);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null);

        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, opened[0]).setup().get();
        idle();
        TemplateViewGroup group = activity.findViewById(R.id.template_view_group);
        List<TemplateView> places = group.getTemplateViews();
        assertEquals(2, places.size());

        // Each empty place asks the picker for one photo.
        for (int i = 0; i < 2; i++) {
            tap(group, places.get(i).getRect(group.getWidth(), group.getHeight()));
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
            File file = folder.newFile("photo" + i + ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("key_selected_photo", new Photo(file.getAbsolutePath())));
        }
        waitFor(() -> places.get(0).getPhoto() != null && places.get(0).getPhoto().getBitmap() != null
                && places.get(1).getPhoto() != null && places.get(1).getPhoto().getBitmap() != null);

        // The second place turned a quarter by the rotate menu.
        tap(group, places.get(1).getRect(group.getWidth(), group.getHeight()));
        activity.showSingleRotateMenu();
        idle();
        activity.findViewById(ResourceIdsPrimary.rotateButton).performClick();
        assertEquals(90f, places.get(1).getPutDegrees(), 0f);
        assertEquals(0f, places.get(0).getPutDegrees(), 0f);

        // Save: the poster at the export width with the template's 180:240, and the share screen.
        activity.findViewById(R.id.template_save).performClick();
        File saved = new File(AppSettings.getInstance().getStoragePath());
        waitFor(() -> saved.listFiles() != null && saved.listFiles().length == 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.listFiles()[0].getAbsolutePath(), options);
        int width = AppSettings.getInstance().getExportSizePixels();
        assertEquals(width, options.outWidth);
        assertEquals(width * 240 / 180, options.outHeight, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNull(group.getCurrentTemplateView());
    }

    private static void tap(View view, RectF rect) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
