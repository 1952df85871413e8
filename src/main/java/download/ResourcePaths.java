package download;

import android.text.TextUtils;

import preference.BaseSettings;
import preference.PreferenceStore;

/**
 * Where the resource server is and where its downloads go. The server's address is a setting
 * (KEY_SERVER_BASE_URL), read when setDownloadRoot runs at start; the lists and packs name their
 * files relative to it.
 */
public final class ResourcePaths {

    public static final String KEY_SERVER_BASE_URL = "server_base_url";

    /** The server's address, ending in "/" (empty while no server is set). */
    public static String baseUrl = "";
    /** The download folder, without a separator at its end. */
    public static String resourceDir = "";
    /** Sticker and decoration groups: stickerPath + group name. */
    public static String stickerPath = "/Sticker/";
    /** Background groups: backgroundPath + group name. */
    public static String backgroundPath = "/Background/";
    /** Group icons: iconCachePath + the icon URL's hash code. */
    public static String iconCachePath = "/Icon/";

    private ResourcePaths() {
    }

    /**
     * Called by StoragePaths.initStoragePath once the storage root is chosen.
     */
    public static void setDownloadRoot(String root) {
        resourceDir = root;
        stickerPath = root + "/Sticker/";
        backgroundPath = root + "/Background/";
        iconCachePath = root + "/Icon/";
        String url = new BaseSettings(new PreferenceStore()).getString(KEY_SERVER_BASE_URL, "");
        baseUrl = TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
    }
}
