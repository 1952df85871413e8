/*
 * Tests FontManager's font list with storage redirected to a temporary folder through
 * StoragePaths.rootPath. The first test puts an empty .ttf in the CustomFont folder and expects it
 * ahead of the bundled fonts, whose files must exist in the assets. It then reverses the order,
 * stores it with saveFontSort, and expects loadFonts to return that order. The second test starts
 * the local ResourceServer, waits for FrameManager's font list, copies a font pack zip to its save
 * path as the shop would, and checks that loadFont adds the font and unpacks it.
 */
package font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import download.ResourcePaths;

import editor.util.StoragePaths;
import frame.FrameManager;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsBundledAndImportedFontsInTheDraggedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // Redirects storage to the temporary folder, so the CustomFont folder created next is the
        // one that gets scanned.
        StoragePaths.rootPath = folder.getRoot().getAbsolutePath() + "/";
        File imported = new File(folder.newFolder("CustomFont"), "mine.ttf");
        // An empty file is enough, since only its path is compared.
        assertTrue(imported.createNewFile());

        List<FontEntity> fonts = FontManager.getInstance().loadFonts();
        // One imported font plus three bundled ones, the normal font among them.
        assertEquals(4, fonts.size());
        // An imported font comes first; the bundled fonts follow in their own order.
        assertEquals(imported.getAbsolutePath(), fonts.get(0).getFontPath());
        assertTrue(fonts.get(1).isNormalFont());
        assertTrue(FontManager.getInstance().findFontByThumb("normal").isNormalFont());
        for (FontEntity font : fonts.subList(2, 4)) {
            app.getAssets().open(font.getFontPath()).close();
            // Thumb paths carry the asset path prefix, which is stripped before the path is opened
            // through the AssetManager.
            app.getAssets().open(font.getThumbPath().substring(StoragePaths.assetPathPrefix.length())).close();
        }

        List<FontEntity> dragged = new ArrayList<>(fonts);
        Collections.reverse(dragged);
        for (int i = 0; i < dragged.size(); i++) {
            // The sort values are the new positions 0 to 3 in the reversed order.
            dragged.get(i).setSort(i);
        }
        FontManager.getInstance().saveFontSort(dragged);
        // Equality with the reversed list shows that the sort was stored and applied, with the
        // imported font now last.
        assertEquals(dragged, FontManager.getInstance().loadFonts());
        assertNotNull(FontManager.getInstance().findFontByThumb("serif"));
    }

    @Test
    public void aFontDownloadedFromTheShopJoinsTheList() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        StoragePaths.rootPath = folder.getRoot().getAbsolutePath() + "/";
        ResourceServer server = ResourceServer.start(new File(ResourceServer.DEFAULT_DATA));
        try {
            new BaseSettings(new PreferenceStore()).putString(ResourcePaths.KEY_SERVER_BASE_URL, server.getBaseUrl());
            ResourcePaths.setDownloadRoot(new File(folder.getRoot(), "Download").getPath());
            FrameManager.Result[] result = new FrameManager.Result[1];
            // result[0] is a one-element array so the lambda can write to it, and the loop gives
            // the fetch about 5 seconds, idling the main looper on each pass.
            FrameManager.subscribe(true, r -> result[0] = r);
            for (int i = 0; i < 500 && result[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            FontEntity mono = ((List<FontEntityGroup>) result[0].getData()).get(0).getFonts().get(0);
            // Before its pack exists, the shop font is not in the local list.
            assertFalse(FontManager.getInstance().loadFonts().contains(mono));

            // The shop downloaded the pack: its zip lies in the Font folder.
            try (InputStream in = new URL(mono.getDownloadPath()).openStream()) {
                new File(mono.getSavePath()).getParentFile().mkdirs();
                Files.copy(in, new File(mono.getSavePath()).toPath());
            }
            // loadFont is keyed by the download URL and picks up the zip saved at the font's save
            // path.
            FontManager.getInstance().loadFont(mono.getDownloadPath());
            assertTrue(FontManager.getInstance().getFontEntities().contains(mono));
            // It is a shop font, not a file imported from storage, and its font file is unpacked.
            assertFalse(mono.isStorageFont());
            // The unpacked folder holds a file named font, which matches the font path
            // FrameManager gives.
            assertTrue(new File(mono.getUnzipPath(), "font").isFile());
        } finally {
            server.stop();
        }
    }
}
