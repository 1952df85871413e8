/*
 * Stores the editor's preferences through the BaseSettings accessors, backed by a PreferenceStore,
 * and exposes them through one shared instance. Most keys pair with a getter that supplies a
 * default when nothing is stored and a setter that writes the new value. The export and preview
 * pixel sizes combine the stored size level with whether DeviceProfile reports a high-end device.
 */
package editor.util;

import android.text.TextUtils;

import device.DeviceProfile;
import preference.BaseSettings;
import preference.PreferenceStore;

public class AppSettings extends BaseSettings {

    public final String storagePathKey = "storage_path";
    public final String exportSizeKey = "export_size";
    public final String outputFormatKey = "output_format";
    public final String appearanceKey = "appearance";
    public final String recentlyStickerJsonKey = "recently_sticker_json";
    public final String lastOpenPagerKey = "last_open_pager";
    public final String lastOpenAlbumKey = "last_open_album";
    public final String isUseEnglishLanguageKey = "is_use_english_language";
    public final String isShowSaveStickerTipsKey = "is_show_save_sticker_tips";
    public final String isShowLongPressPhotoTipsKey = "is_show_long_press_photo_tips";
    public final String isExternalStorageLegacyKey = "is_external_storage_legacy";

    public final String collagePaddingKey = "collage_padding";
    public final String collageSpaceKey = "collage_space";
    public final String collageRadiusKey = "collage_radius";

    public final String isShowGridGuideLinesKey = "is_show_grid_guide_lines";

    public AppSettings() {
        super(new PreferenceStore());
    }

    /**
     * Created eagerly when the class loads, and getInstance returns this object; other classes
     * such as LocalStrings and StoragePaths read and write settings through it.
     */
    public static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Falls back to the external storage root plus "/Pictures" in two cases: when nothing is
     * stored, and when an empty string was stored, for example by setStoragePath("").
     */
    public String getStoragePath() {
        String externalStoragePath = StoragePaths.externalStoragePath;
        String path = getString(storagePathKey, externalStoragePath.concat("/Pictures"));
        if (TextUtils.isEmpty(path)) {
            return externalStoragePath.concat("/Pictures");
        }
        return path;
    }

    public void setStoragePath(String path) {
        putString(storagePathKey, path);
    }

    /**
     * Defaults to true until StoragePaths.initStoragePath clears it, which it does whenever it
     * settles on the app's own root folder.
     */
    public boolean isExternalStorageLegacy() {
        return getBoolean(isExternalStorageLegacyKey, true);
    }

    public void setExternalStorageLegacy(boolean externalStorageLegacy) {
        putBoolean(isExternalStorageLegacyKey, externalStorageLegacy);
    }

    /**
     * The default level depends on the device: 2 on a high-end device, 1 otherwise.
     */
    public int getExportSize() {
        return getInt(exportSizeKey, DeviceProfile.getInstance().isHighEnd() ? 2 : 1);
    }

    public void setExportSize(int exportSize) {
        putInt(exportSizeKey, exportSize);
    }

    /**
     * Maps the stored level to a side length: level 0 gives 1920 or 960, level 1 gives 2160 or
     * 1080, and any other value, including negatives, gives 4096 or 1920. For example, a high-end
     * device with nothing stored reads level 2 and gets 4096.
     */
    public int getExportSizePixels() {
        boolean isHighDevice = DeviceProfile.getInstance().isHighEnd();
        int exportSize = getInt(exportSizeKey, isHighDevice ? 2 : 1);
        if (exportSize == 0) {
            return isHighDevice ? 1920 : 960;
        } else if (exportSize == 1) {
            return isHighDevice ? 2160 : 1080;
        } else {
            return isHighDevice ? 4096 : 1920;
        }
    }

    /**
     * Uses the same levels and defaults as getExportSizePixels but with smaller sides; a low-end
     * device with nothing stored reads level 1 and gets 640.
     */
    public int getExportPreviewSize() {
        boolean isHighDevice = DeviceProfile.getInstance().isHighEnd();
        int exportSize = getInt(exportSizeKey, isHighDevice ? 2 : 1);
        if (exportSize == 0) {
            return isHighDevice ? 960 : 480;
        } else if (exportSize == 1) {
            return isHighDevice ? 1080 : 640;
        } else {
            return isHighDevice ? 1920 : 1080;
        }
    }

    /**
     * Ignores the stored export level and depends only on the device class.
     */
    public int getPreviewMaxSide() {
        return DeviceProfile.getInstance().isHighEnd() ? 1080 : 720;
    }

    public int getOutputFormat() {
        return getInt(outputFormatKey, 0);
    }

    public void setOutputFormat(int outputFormat) {
        putInt(outputFormatKey, outputFormat);
    }

    public int getAppearance() {
        return getInt(appearanceKey, 1);
    }

    public void setAppearance(int appearance) {
        putInt(appearanceKey, appearance);
    }

    public void setRecentlyStickerJson(String recentlyStickerJson) {
        putString(recentlyStickerJsonKey, recentlyStickerJson);
    }

    /**
     * Returns the string "0", not an empty string, when nothing has been saved.
     */
    public String getRecentlyStickerJson() {
        return getString(recentlyStickerJsonKey, "0");
    }

    public void setLastOpenAlbum(String path) {
        putString(lastOpenAlbumKey, path);
    }

    public String getLastOpenAlbum() {
        return getString(lastOpenAlbumKey, "");
    }

    /**
     * LocalStrings.translate reads this and, when it is true, uses "en" in place of the system
     * language.
     */
    public boolean isUseEnglishLanguage(){
        return getBoolean(isUseEnglishLanguageKey, false);
    }

    public void setUseEnglishLanguage(boolean value){
        putBoolean(isUseEnglishLanguageKey, value);
    }

    public boolean isShowSaveStickerTips() {
        return getBoolean(isShowSaveStickerTipsKey, true);
    }

    public void setShowSaveStickerTips(boolean value) {
        putBoolean(isShowSaveStickerTipsKey, value);
    }

    public boolean isShowLongPressPhotoTips() {
        return getBoolean(isShowLongPressPhotoTipsKey, true);
    }

    public void setShowLongPressPhotoTips(boolean value) {
        putBoolean(isShowLongPressPhotoTipsKey, value);
    }

    /**
     * Defaults are 5 for padding, 15 for spacing and 0 for corner radius.
     */
    public int getCollagePadding() {
        return getInt(collagePaddingKey, 5);
    }

    public void setCollagePadding(int padding) {
        putInt(collagePaddingKey, padding);
    }

    public int getCollageSpace() {
        return getInt(collageSpaceKey, 15);
    }

    public void setCollageSpace(int space) {
        putInt(collageSpaceKey, space);
    }

    public int getCollageRadius() {
        return getInt(collageRadiusKey, 0);
    }

    public void setCollageRadius(int radius) {
        putInt(collageRadiusKey, radius);
    }

    public boolean isShowGridGuideLines() {
        return getBoolean(isShowGridGuideLinesKey, true);
    }

    public void setShowGridGuideLines(boolean value) {
        putBoolean(isShowGridGuideLinesKey, value);
    }
}
