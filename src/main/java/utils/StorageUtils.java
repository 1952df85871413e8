package utils;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Bytes free for the app on the shared storage where pictures and drafts are saved.
     */
    public static long getAvailableSize() {
        File dir = Environment.getExternalStorageDirectory();
        long size = dir.getUsableSpace();
        return size > 0 ? size : Environment.getDataDirectory().getUsableSpace();
    }
}
