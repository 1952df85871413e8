package font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.FontEntity;

import editor.util.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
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
        StoragePaths.rootPath = folder.getRoot().getAbsolutePath() + "/";
        File imported = new File(folder.newFolder("CustomFont"), "mine.ttf");
        assertTrue(imported.createNewFile());

        List<FontEntity> fonts = FontManager.getInstance().loadFonts();
        assertEquals(4, fonts.size());
        // An imported font comes first; the bundled fonts follow in their own order.
        assertEquals(imported.getAbsolutePath(), fonts.get(0).getFontPath());
        assertTrue(fonts.get(1).isNormalFont());
        assertTrue(FontManager.getInstance().findFontByThumb("normal").isNormalFont());
        for (FontEntity font : fonts.subList(2, 4)) {
            app.getAssets().open(font.getFontPath()).close();
            app.getAssets().open(font.getThumbPath().substring(StoragePaths.assetPathPrefix.length())).close();
        }

        List<FontEntity> dragged = new ArrayList<>(fonts);
        Collections.reverse(dragged);
        for (int i = 0; i < dragged.size(); i++) {
            dragged.get(i).setSort(i);
        }
        FontManager.getInstance().saveFontSort(dragged);
        assertEquals(dragged, FontManager.getInstance().loadFonts());
        assertNotNull(FontManager.getInstance().findFontByThumb("serif"));
    }
}
