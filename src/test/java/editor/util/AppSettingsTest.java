/*
 * Exercises the AppSettings singleton under Robolectric. Each setter is read back through its
 * getter, an empty storage path falls back to a Pictures directory, and the export size tier maps
 * to pixel sizes that depend on whether DeviceProfile reports a high-end device. The context
 * holder is set up before each test, but the singleton field is read when the test instance is
 * built, before that setup runs.
 */
package editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.AppContextHolder;

import device.DeviceProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final AppSettings settings = AppSettings.getInstance();

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesAndReadsBackEachSetting() {
        // Every setter runs before any getter, so a getter that read the wrong key would return
        // another setting's value or a default instead of the one written.
        settings.setStoragePath("/sdcard/Collages");
        settings.setExternalStorageLegacy(false);
        settings.setOutputFormat(2);
        settings.setAppearance(1);
        settings.setRecentlyStickerJson("[{\"path\":\"a.png\"}]");
        settings.setLastOpenAlbum("/sdcard/DCIM");
        settings.setUseEnglishLanguage(true);
        settings.setShowSaveStickerTips(false);
        settings.setShowLongPressPhotoTips(false);
        settings.setCollagePadding(7);
        settings.setCollageSpace(8);
        settings.setCollageRadius(9);
        settings.setShowGridGuideLines(true);

        assertEquals("/sdcard/Collages", settings.getStoragePath());
        assertFalse(settings.isExternalStorageLegacy());
        assertEquals(2, settings.getOutputFormat());
        assertEquals(1, settings.getAppearance());
        assertEquals("[{\"path\":\"a.png\"}]", settings.getRecentlyStickerJson());
        assertEquals("/sdcard/DCIM", settings.getLastOpenAlbum());
        assertTrue(settings.isUseEnglishLanguage());
        assertFalse(settings.isShowSaveStickerTips());
        assertFalse(settings.isShowLongPressPhotoTips());
        assertEquals(7, settings.getCollagePadding());
        assertEquals(8, settings.getCollageSpace());
        assertEquals(9, settings.getCollageRadius());
        assertTrue(settings.isShowGridGuideLines());
    }

    @Test
    public void emptyStoragePathFallsBackToPictures() {
        // An empty path does not come back empty: the getter returns a path ending in /Pictures.
        settings.setStoragePath("");
        assertTrue(settings.getStoragePath().endsWith("/Pictures"));
    }

    @Test
    public void exportTierMapsToPixelsForTheDevice() {
        // The expected pixel sizes depend on the device class, and the device Robolectric
        // simulates decides which branch the assertions check.
        boolean high = DeviceProfile.getInstance().isHighEnd();
        settings.setExportSize(0);
        assertEquals(high ? 1920 : 960, settings.getExportSizePixels());
        settings.setExportSize(1);
        assertEquals(high ? 2160 : 1080, settings.getExportSizePixels());
        settings.setExportSize(5);
        assertEquals(high ? 4096 : 1920, settings.getExportSizePixels());
        // The preview size does not follow the tier: with tier 5 set it is 1920 on a high-end
        // device and 1080 otherwise.
        assertEquals(high ? 1920 : 1080, settings.getExportPreviewSize());
        // The settings outlive the test in this JVM; the screens read the tier as an index.
        settings.setExportSize(0);
    }
}
