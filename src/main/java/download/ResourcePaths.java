package download;

/**
 * Where the downloaded resource packs are kept. StoragePaths sets the folder once it has chosen
 * the storage root.
 */
public final class ResourcePaths {
    /** The folder of the downloaded packs, ending with a separator. */
    public static volatile String downloadDir;

    private ResourcePaths() {
    }

    public static void setDownloadRoot(String root) {
        downloadDir = root.endsWith("/") ? root : root + "/";
    }
}
