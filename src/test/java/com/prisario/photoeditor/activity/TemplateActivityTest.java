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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.GoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.params.PosterParams;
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
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import editor.util.AppSettings;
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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        EditorTests.prepare(folder.getRoot());
    }

    /** The list's second template (180x240, two places), its pack unzipped where the server keeps it. */
    private static TemplateBean.Template poster() throws Exception {
        File data = new File(ResourceServer.DEFAULT_DATA, "template");
        JsonObject list = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "template.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject poster = list.getAsJsonArray("templates").get(1).getAsJsonObject();
        poster.addProperty("unzipPath", new File(data, "pack/Poster").getAbsolutePath());
        return new Gson().fromJson(poster, TemplateBean.Template.class);
    }

    @Test
    public void fillsATwoPhotoPosterTurnsOnePlaceSavesAndShares() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateActivity.openActivity(home, 0, new PosterParams().setSaveListener(new PhotoSaveListener())
                .setGoShareDelegate(new GoShareDelegate()).setGoHomeDelegate(new GoHomeDelegate()).setTemplate(poster()));
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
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

        // The second place turned a quarter: its menu's rotate entry (tag 0), then the rotate menu.
        tap(group, places.get(1).getRect(group.getWidth(), group.getHeight()));
        ViewGroup entries = activity.findViewById(ResourceIds.singleEditContainer).findViewById(ResourceIds.navigationLayout);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (Integer.valueOf(0).equals(entries.getChildAt(i).getTag())) {
                entries.getChildAt(i).performClick();
            }
        }
        idle();
        activity.findViewById(ResourceIdsPrimary.rotateButton).performClick();
        assertEquals(90f, places.get(1).getPutDegrees(), 0f);
        assertEquals(0f, places.get(0).getPutDegrees(), 0f);

        // Save: the poster at the export width with the template's 180:240, and the share screen.
        activity.findViewById(R.id.template_save).performClick();
        idle();
        BitmapFactory.Options options = EditorTests.savedBounds();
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
