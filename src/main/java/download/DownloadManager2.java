package download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The downloads asked for since the last refresh(). A view that started a download selects the
 * item when it ends only while its key is still here: refresh() (a new selection) drops them all.
 */
public final class DownloadManager2 {

    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    private final Set<String> keys = Collections.synchronizedSet(new HashSet<String>());

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * True from the moment the download of key was asked for until the next refresh().
     */
    public boolean isDownloaded(String key) {
        return key != null && keys.contains(key);
    }

    public void markDownloaded(String key) {
        if (key != null) {
            keys.add(key);
        }
    }

    public void refresh() {
        keys.clear();
    }
}
