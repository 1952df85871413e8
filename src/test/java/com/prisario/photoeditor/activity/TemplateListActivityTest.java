/*
 * Tests TemplateListActivity against a ResourceServer started from the default data before each
 * test and stopped after it. startServer saves the server's base URL in preferences and sets the
 * download root under the temporary folder. The test opens the list through
 * FilterManager.openTemplate, waits for the three templates, toggles chips in the sift panel's two
 * lists, and checks the result through the preview names. It then clicks the remaining template
 * and checks that TemplateActivity receives it downloaded and unpacked in the PosterParams extra.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.PosterParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import download.ResourcePaths;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

/**
 * The template list on the stand-in server's templates: the sift panel's photo-count and ratio
 * chips narrow it, and picking a template downloads and unpacks it, then opens the poster editor
 * on it with the params the list was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in startServer and stopped in stopServer, so each test has its own server.
     */
    private ResourceServer server;

    @Before
    public void startServer() throws Exception {
        server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        // AppContextHolder is given the Robolectric application before the base URL preference is
        // written.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks first, then idles the main looper and sleeps 10 ms between checks, and fails once ten
     * seconds of wall time have passed.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> previews(TemplateListActivity activity) {
        List<String> names = new ArrayList<>();
        for (TemplateBean.Template template : activity.getTemplates()) {
            names.add(template.getPreview().replaceAll(".*/|\\.png$", ""));
        }
        return names;
    }

    /** Clicks the item at position of a list of the sift panel. */
    private static void clickItem(RecyclerView recyclerView, int position) {
        // The panel's lists are measured 1080 wide and at most 800 tall and then laid out; without
        // this findViewHolderForAdapterPosition has no bound holder to return.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 1080, recyclerView.getMeasuredHeight());
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void siftsByPhotoCountAndRatioThenDownloadsAndOpensThePickedTemplate() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PosterParams params = new PosterParams();
        FilterManager.openTemplate(home, 0, params);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateListActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<TemplateListActivity> controller = Robolectric.buildActivity(TemplateListActivity.class, intent).setup();
        TemplateListActivity activity = controller.get();
        // The templates arrive from the server after setup, so the test waits until all three are
        // loaded.
        await(() -> activity.getTemplates().size() == 3);
        assertEquals(Arrays.asList("Card", "Poster", "Trio"), previews(activity));

        activity.findViewById(R.id.template_list_sift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView numbers = activity.findViewById(R.id.number_recycler_view);
        RecyclerView ratios = activity.findViewById(R.id.ratio_recycler_view);
        // Chips "2" and "3": the templates with two or three photo places.
        clickItem(numbers, 1);
        assertEquals(Arrays.asList("Poster"), previews(activity));
        // Number chips add up: once the second chip is on as well, the list holds both the
        // two-place and the three-place templates.
        clickItem(numbers, 2);
        assertEquals(Arrays.asList("Poster", "Trio"), previews(activity));
        // The 1:1 ratio as well: only the square one of them.
        clickItem(ratios, 0);
        assertEquals(Arrays.asList("Trio"), previews(activity));
        // A second click turns a chip off. Dropping "3" while 1:1 is on leaves no template, and
        // dropping 1:1 then leaves only the two-place Poster.
        clickItem(numbers, 2);
        assertTrue(activity.getTemplates().isEmpty());
        clickItem(ratios, 0);
        assertEquals(Arrays.asList("Poster"), previews(activity));
        // Back closes the panel but leaves the list activity running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());

        RecyclerView list = activity.findViewById(R.id.template_list_recycler);
        // The list is laid out at full 1080x1920 so position 0, the only one left, has a bound
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Intent[] opened = new Intent[1];
        // The download and unpack run before the editor starts, so the test waits. The one-slot
        // array lets the lambda keep the intent it found.
        await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals("com.prisario.photoeditor.activity.TemplateActivity", opened[0].getComponent().getClassName());
        PosterParams openedParams = opened[0].getParcelableExtra(FilterManager.EXTRA_POSTER_PARAMS);
        TemplateBean.Template template = openedParams.getTemplate();
        assertEquals("template/preview/Poster.png", template.getPreview());
        assertEquals(2, template.getLocation().size());
        // The frame file under unzipPath shows the pack was unpacked where the template points.
        assertTrue(new File(template.getUnzipPath(), "frame").isFile());
    }
}
