package download;

/**
 * Told about one download: a single file (keyed by its URL) or a group of files (keyed by the
 * group's name). Called on the main thread.
 */
public interface DownloadListener {

    void onDownloadStart(String key);

    /**
     * current of total: bytes for a single file, finished files for a group.
     */
    void onDownloadProgress(String key, long current, long total);

    /**
     * result: DownloadManager.RESULT_SUCCESS (0), RESULT_CANCELLED (1) or RESULT_FAILED (2).
     */
    void onDownloadEnd(String key, int result);
}
