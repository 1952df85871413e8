package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gallery.PhotoFinder;

/**
 * Names the pictures that are saved and tells how they can be written.
 */
public final class SaveHelper {

    private SaveHelper() {
    }

    /**
     * The output for bitmap in the folder dir: named name, or when name is null after the time of
     * the save, with suffix (".jpg", ".png" ...) as its extension and type. The folder is created
     * when it can be; an existing picture is never overwritten.
     */
    public static SaveOutput createOutput(Context context, Bitmap bitmap, String dir, String suffix, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        String base = name != null ? name : "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, base + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "_" + i + suffix);
        }
        // The same test as SaveImageTask's choice of JPEG.
        boolean jpeg = suffix.equals(PhotoFinder.SUFFIXES[0]) || suffix.equals(PhotoFinder.SUFFIXES[1]);
        return new SaveOutput(context, file.getAbsolutePath(), jpeg ? "image/jpeg" : "image/png",
                bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * True where shared folders can't be written by file path and pictures go through the media
     * store: Android 10 without legacy storage. Before it the storage permission, and from
     * Android 11 on the file access to media files, let a picture be written to its path.
     */
    public static boolean useMediaStore() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }
}
