package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the pictures that are saved and tells how they can be written.
 */
public final class SaveHelper {

    private SaveHelper() {
    }

    /**
     * The formats of the setting Picture format (AppSettings.getOutputFormat): 0 JPG, 1 PNG,
     * 2 WEBP, with their suffixes and types.
     */
    public static final Bitmap.CompressFormat[] FORMATS = {Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.WEBP};
    private static final String[] SUFFIXES = {".jpg", ".png", ".webp"};
    private static final String[] TYPES = {"image/jpeg", "image/png", "image/webp"};

    /**
     * The output for bitmap in the folder dir: named name, or when name is null after the time of
     * the save, with the suffix and type of format (an index of FORMATS). The folder is created
     * when it can be; an existing picture is never overwritten.
     */
    public static SaveOutput createOutput(Context context, Bitmap bitmap, String dir, int format, String name) {
        String suffix = SUFFIXES[format];
        File folder = new File(dir);
        folder.mkdirs();
        String base = name != null ? name : "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, base + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "_" + i + suffix);
        }
        return new SaveOutput(context, file.getAbsolutePath(), TYPES[format],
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
