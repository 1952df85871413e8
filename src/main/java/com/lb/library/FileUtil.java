package com.lb.library;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * Files and the app's storage folders. Paths of folders end with a separator.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        clearDirectory(file);
        return file.delete();
    }

    /**
     * Deletes what a folder holds and keeps the folder.
     */
    public static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /**
     * Creates the file and its parent folders.
     *
     * @param replace true to start from an empty file when one exists already
     * @return whether the file exists afterwards
     */
    public static boolean createFile(String path, boolean replace) {
        File file = new File(path);
        if (file.exists()) {
            if (!replace) {
                return true;
            }
            delete(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The app's own folder on the shared storage (no permission needed), or its internal files
     * folder when there is none.
     */
    public static String getRootPath() {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDirectory() {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * From Android 10 on, apps see the shared storage only through the media store.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
