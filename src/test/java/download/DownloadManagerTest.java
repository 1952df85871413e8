/*
 * Runs DownloadManager against a local ResourceServer that serves the default test data. Before
 * each test the server starts, the app context is set, the server's base URL is stored under the
 * key ResourcePaths reads, and the download root moves into a temporary folder; after each test
 * the server stops. Downloads finish asynchronously, so the tests poll with await, which idles the
 * Robolectric main looper so that posted callbacks run, and Recorder turns each callback into a
 * string. The tests cover a three-file sticker group, a zip frame pack that gets unpacked, a pack
 * the server lacks, and the cutout image list.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.ServerImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import event.StickerUpdateEvent;
import frame.FrameManager;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;
import serverimage.ServerImageUtils;
import util.ZipUtil;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResourceServer server;

    @Before
    public void startServer() throws Exception {
        server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The stored base URL is what the server-relative paths resolve against, as the cutout
        // test shows by comparing a download path with server.getBaseUrl().
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        // Points downloads at a folder inside the per-test temporary folder, which the
        // TemporaryFolder rule deletes afterwards.
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Records the events of one download as "start", "progress current/total" and "end result". */
    private static class Recorder implements DownloadListener {
        /**
         * The events are kept in arrival order, so the tests can compare the whole sequence.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onDownloadStart(String key) {
            events.add("start " + key);
        }

        @Override
        public void onDownloadProgress(String key, long current, long total) {
            events.add("progress " + current + "/" + total);
        }

        @Override
        public void onDownloadEnd(String key, int result) {
            events.add("end " + key + " " + result);
        }

        boolean ended() {
            // A download counts as finished once the newest event is an end event; an empty list
            // means it has not started yet.
            return !events.isEmpty() && events.get(events.size() - 1).startsWith("end");
        }
    }

    /**
     * Polls done every 10 ms for up to 10 seconds, running pending main-looper tasks between
     * checks so callbacks posted there can fire; fail throws, so a timeout ends the loop.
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

    /** Counts the sticker list's update events. */
    public static class StickerEvents {
        /**
         * volatile makes increments done on another thread visible to the polling loop.
         */
        volatile int count;

        @Subscribe
        public void onStickerUpdate(StickerUpdateEvent event) {
            count++;
        }
    }

    @Test
    public void downloadsAGroupOfTheStickerListAndAFramePack() throws Exception {
        final StickerEvents stickerEvents = new StickerEvents();
        // Registered before the loads start so the first update is not missed, and unregistered in
        // finally so a timeout leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(stickerEvents);
        try {
            FrameManager.loadStickers();
            FrameManager.loadFrames();
            // The wait needs exactly one sticker update and a loaded frame bean; a second update
            // before the check would keep the condition false until the timeout.
            await(() -> stickerEvents.count == 1 && FrameManager.getFrameBean() != null);
        } finally {
            EventBus.getDefault().unregister(stickerEvents);
        }
        ResourceBean.GroupBean circles = FrameManager.getStickerBean().getStickers().get(0);
        assertEquals("Circles", circles.getGroup_name());

        // As the shop's details screen asks for a group.
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : circles.getDataList()) {
            // Each item's URL is relative and gets the server base prepended.
            urls.add(ResourcePaths.baseUrl + item.getUrl());
        }
        String dir = ResourcePaths.stickerPath + "Circles";
        final Recorder group = new Recorder();
        // The three files download under one key, so the expected events are one start, one
        // progress per finished file and one end with result 0.
        DownloadManager.download("Circles", urls, dir, group);
        await(group::ended);

        // Progress here counts files, not bytes: 1/3, 2/3 and 3/3 for three items.
        assertEquals(Arrays.asList("start Circles", "progress 1/3", "progress 2/3", "progress 3/3", "end Circles 0"), group.events);
        // With the key, the directory and the URL list, getState reports STATE_DONE once the group
        // is in place, and 3.png is checked on disk as one of the saved files.
        assertEquals(DownloadManager.STATE_DONE, DownloadManager.getState("Circles", dir, urls));
        assertTrue(new File(dir, "3.png").isFile());

        FrameBean.Frame frame = FrameManager.getFrameBean().getFrames().get(0);
        final Recorder pack = new Recorder();
        // The overload that takes a URL, a save path and true is used for a zip pack, and the test
        // then expects the archive unpacked into the frame's unzip path.
        DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, pack);
        await(pack::ended);

        assertEquals("start " + frame.getDownloadPath(), pack.events.get(0));
        // The byte-level progress values are not fixed, so only the prefix of the second event is
        // checked.
        assertTrue(pack.events.get(1).startsWith("progress "));
        assertEquals("end " + frame.getDownloadPath() + " 0", pack.events.get(pack.events.size() - 1));
        assertTrue(ZipUtil.isUnzipped(frame.getSavePath(), frame.getUnzipPath()));
        assertTrue(new File(frame.getUnzipPath(), frame.getFrame()).isFile());
    }

    @Test
    public void aMissingPackEndsFailedAndLeavesNothing() throws Exception {
        // The server holds no such pack, so this request fails.
        String url = ResourcePaths.baseUrl + "frame/pack/Missing.zip";
        String zip = ResourcePaths.resourceDir + "/Frame/Missing.zip";
        final Recorder pack = new Recorder();
        DownloadManager.download(url, zip, true, pack);
        await(pack::ended);

        // A failed download emits only a start and an end carrying RESULT_FAILED, with no progress
        // in between.
        assertEquals(Arrays.asList("start " + url, "end " + url + " " + DownloadManager.RESULT_FAILED), pack.events);
        assertEquals(DownloadManager.STATE_NONE, DownloadManager.getState(url, zip));
        // Neither the zip nor its .part file may remain after the failure.
        assertFalse(new File(zip).exists());
        assertFalse(new File(zip + ".part").exists());
    }

    @Test
    public void cutoutImagesListTheirGroupsWithADividerBetween() {
        // The flat list is built from the cutout background map loaded with the application.
        List<ServerImage> images = ServerImageUtils.toImageList(ServerImageUtils.loadCutoutBgMap(RuntimeEnvironment.getApplication()));

        // Nature: Sky, Grass; the divider; Plain: Sand.
        assertEquals(4, images.size());
        assertTrue(images.get(2).isLine());
        assertEquals(server.getBaseUrl() + "cutout/pack/Sand.zip", images.get(3).getDownloadPath());
        assertEquals(ResourcePaths.resourceDir + "/Cutout/Sand", images.get(3).getUnzipPath());
        // getGroupIndex maps a list position to its group: -1 stays -1, position 1 (Grass) is
        // group 0, and position 3 (Sand) is group 1, past the divider at 2.
        assertEquals(-1, ServerImageUtils.getGroupIndex(images, -1));
        assertEquals(0, ServerImageUtils.getGroupIndex(images, 1));
        assertEquals(1, ServerImageUtils.getGroupIndex(images, 3));
        // Group 1 starts at position 2, where the divider is, not at Sand's position 3.
        assertEquals(2, ServerImageUtils.getGroupStartPosition(images, 1));
    }
}
