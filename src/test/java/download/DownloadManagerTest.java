package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.AppContextHolder;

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

import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;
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
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Records the events of one download as "start", "progress current/total" and "end result". */
    private static class Recorder implements DownloadListener {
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
            return !events.isEmpty() && events.get(events.size() - 1).startsWith("end");
        }
    }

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

    @Test
    public void downloadsAGroupAndAFramePack() throws Exception {
        List<String> urls = new ArrayList<>();
        for (String name : Arrays.asList("1.png", "2.png", "3.png")) {
            urls.add(ResourcePaths.baseUrl + "sticker/Circles/" + name);
        }
        String dir = ResourcePaths.stickerPath + "Circles";
        final Recorder group = new Recorder();
        DownloadManager.download("Circles", urls, dir, group);
        await(group::ended);

        assertEquals(Arrays.asList("start Circles", "progress 1/3", "progress 2/3", "progress 3/3", "end Circles 0"), group.events);
        assertEquals(DownloadManager.STATE_DONE, DownloadManager.getState("Circles", dir, urls));
        assertTrue(new File(dir, "3.png").isFile());

        String url = ResourcePaths.baseUrl + "frame/pack/Thin.zip";
        String zip = ResourcePaths.resourceDir + "/Frame/Thin.zip";
        final Recorder pack = new Recorder();
        DownloadManager.download(url, zip, true, pack);
        await(pack::ended);

        assertEquals("start " + url, pack.events.get(0));
        assertTrue(pack.events.get(1).startsWith("progress "));
        assertEquals("end " + url + " 0", pack.events.get(pack.events.size() - 1));
        assertTrue(ZipUtil.isUnzipped(zip, ResourcePaths.resourceDir + "/Frame/Thin"));
        assertTrue(new File(ResourcePaths.resourceDir + "/Frame/Thin/frame").isFile());
    }

    @Test
    public void aMissingPackEndsFailedAndLeavesNothing() throws Exception {
        String url = ResourcePaths.baseUrl + "frame/pack/Missing.zip";
        String zip = ResourcePaths.resourceDir + "/Frame/Missing.zip";
        final Recorder pack = new Recorder();
        DownloadManager.download(url, zip, true, pack);
        await(pack::ended);

        assertEquals(Arrays.asList("start " + url, "end " + url + " " + DownloadManager.RESULT_FAILED), pack.events);
        assertEquals(DownloadManager.STATE_NONE, DownloadManager.getState(url, zip));
        assertFalse(new File(zip).exists());
        assertFalse(new File(zip + ".part").exists());
    }
}
