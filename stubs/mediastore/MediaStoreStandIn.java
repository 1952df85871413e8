package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's media store (the "media" provider's MediaStore.Images table) where
 * there is none: the JVM under Robolectric. It serves the image files of a folder that the run
 * fills: each sub-folder is an album (bucket), each .jpg, .jpeg, .png or .webp file in it a photo,
 * dated by its file time, newest first whatever order is asked for. Only a selection on one column
 * ("bucket_id = ?", "_id = ?") is understood; a Uri ending in an id selects that row. Nothing can
 * be inserted. The start and the tests register it under the authority "media" (Robolectric's
 * buildContentProvider(MediaStoreStandIn.class).create("media")) and call setRoot; the app never
 * does.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<String> SUFFIXES = Arrays.asList(".jpg", ".jpeg", ".png", ".webp");

    private File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The folder whose sub-folders are served; a change of it tells the store's observers. */
    public void setRoot(File root) {
        this.root = root;
        rescan();
    }

    /** Tells the observers of the store that its files have changed. */
    public void rescan() {
        getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        String column = null;
        String value = null;
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            column = MediaStore.Images.Media._ID;
            value = String.valueOf(ContentUris.parseId(uri));
        } else if (selection != null) {
            column = selection.split("=")[0].trim();
            value = selectionArgs[0];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> files = listFiles();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            Object[] row = new Object[columns.length];
            boolean match = column == null;
            for (int c = 0; c < columns.length; c++) {
                row[c] = valueOf(columns[c], i + 1, file);
            }
            if (!match) {
                match = value.equals(String.valueOf(valueOf(column, i + 1, file)));
            }
            if (match) {
                cursor.addRow(row);
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return cursor;
    }

    private List<File> listFiles() {
        List<File> files = new ArrayList<>();
        File[] folders = root == null ? null : root.listFiles();
        if (folders == null) {
            return files;
        }
        for (File folder : folders) {
            File[] children = folder.isDirectory() ? folder.listFiles() : null;
            if (children == null) {
                continue;
            }
            for (File file : children) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                int dot = name.lastIndexOf('.');
                if (file.isFile() && dot >= 0 && SUFFIXES.contains(name.substring(dot))) {
                    files.add(file);
                }
            }
        }
        files.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : a.getPath().compareTo(b.getPath());
            }
        });
        return files;
    }

    private static Object valueOf(String column, long id, File file) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.Media.DATE_TAKEN:
                return file.lastModified();
            case MediaStore.Images.Media.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.Images.Media.BUCKET_ID:
                return (long) file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.Images.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Images.Media.WIDTH:
                return bounds(file).outWidth;
            case MediaStore.Images.Media.HEIGHT:
                return bounds(file).outHeight;
            default:
                return null;
        }
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // Read as no size.
        }
        return options;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
