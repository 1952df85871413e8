/*
 * Tests FrameManager's font list as fetched from a local ResourceServer. Each test starts the
 * server, stores its base URL and moves the download root into a temporary folder;
 * subscribeAndWait subscribes and polls for about 5 seconds, idling the main looper on each pass.
 * Status 1 carries a list of font groups whose pack paths derive from the server URL and the
 * resource directory. With no server and no kept list the subscriber gets status 2 with null data,
 * and a server body that is not a font list leaves the list from the earlier fetch in place.
 */
package frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import download.ResourcePaths;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

@RunWith(RobolectricTestRunner.class)
public class FrameManagerFontTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResourceServer server;
    /**
     * Set by the subscription callback and null until it fires; subscribeAndWait stops early once
     * it is set.
     */
    private FrameManager.Result result;

    @Before
    public void startServer() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void subscribeAndWait() throws InterruptedException {
        FrameManager.subscribe(true, r -> result = r);
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFontGroupsComeWithEachFontsPackPaths() throws Exception {
        subscribeAndWait();

        assertEquals(1, result.getStatus());
        FontEntityGroup english = ((List<FontEntityGroup>) result.getData()).get(0);
        assertEquals("English", english.getName());
        FontEntity mono = english.getFonts().get(0);
        // The paths for a pack named Mono are the base URL plus font/pack/Mono.zip, the zip under
        // resourceDir/Font, the same name without .zip as the unpack folder, and a file named font
        // inside it.
        assertEquals(server.getBaseUrl() + "font/pack/Mono.zip", mono.getDownloadPath());
        assertEquals(ResourcePaths.resourceDir + "/Font/Mono.zip", mono.getSavePath());
        assertEquals(ResourcePaths.resourceDir + "/Font/Mono", mono.getUnzipPath());
        assertEquals(ResourcePaths.resourceDir + "/Font/Mono/font", mono.getFontPath());
    }

    @Test
    public void withoutTheServerOrAKeptListTheSubscriberHearsThereIsNone() throws Exception {
        // Stopping the server before subscribing makes the fetch fail, and a fresh temporary
        // folder holds no kept list either.
        server.stop();
        subscribeAndWait();

        assertEquals(2, result.getStatus());
        assertTrue(result.getData() == null);
    }

    @Test
    public void aServerBodyThatIsNoFontListLeavesTheKeptList() throws Exception {
        subscribeAndWait();
        // Cleared so that the second wait waits for a new result instead of returning at once.
        result = null;
        File junk = folder.newFolder("junk", "font");
        Files.write(new File(junk, "font.json").toPath(), "oops".getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The new server serves only font/font.json, whose body is the text oops and not JSON.
        server = ResourceServer.start(junk.getParentFile());
        new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
        ResourcePaths.setDownloadRoot(ResourcePaths.resourceDir);
        subscribeAndWait();

        // Status 1 with the English group shows that the list from the first fetch was returned.
        assertEquals(1, result.getStatus());
        assertEquals("English", ((List<FontEntityGroup>) result.getData()).get(0).getName());
    }
}
