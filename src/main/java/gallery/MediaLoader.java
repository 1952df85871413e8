/*
 * Every public read goes through query, which asks the media store's external image table for a
 * fixed set of columns in a fixed order and builds one Photo per usable row, in cursor order.
 * getAllAlbums reuses getAllPhotos and groups the result by bucket id in insertion order. Because
 * the rows arrive newest first, each folder's first photo is its newest, and folders appear in the
 * order of their newest photo. reload keeps no state of its own and hands the work to
 * MediaScanner.
 */
package gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import database.PhotoDao;
import media.MediaScanner;

/**
 * Reads the device's photos from the media store, newest first, leaving out those marked broken.
 * The album list starts with the picker's own entries (all photos, the camera, the external
 * gallery) and goes on with one album per folder, in the order of their newest photo.
 */
public class MediaLoader {
    /**
     * getAllAlbums puts these three ids first. All photos gets the total count and the newest
     * photo's path; camera and gallery get a null cover and a count of 0.
     */
    public static final long BUCKET_ALL = -100L;
    public static final long BUCKET_CAMERA = -101L;
    public static final long BUCKET_GALLERY = -102L;

    /**
     * query reads these columns by index: 0 id, 1 path, 2 date taken, 3 bucket id, 4 bucket name,
     * 5 date modified, 6 width, 7 height. Reordering this array means changing every getX(n) call
     * there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };
    /**
     * Photos with the same date taken fall back to date modified, newest first.
     */
    private static final String ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC, "
            + MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private final Context context;

    public MediaLoader(Context context) {
        // The application context is kept so that the loader holds no activity.
        this.context = context.getApplicationContext();
    }

    public List<Photo> getAllPhotos() {
        return query(null, null);
    }

    public List<Photo> getAlbumPhotos(Album album) {
        // The bucket id goes in as a bound selection argument, not as text joined into the
        // selection.
        return query(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(album.getBucketId())});
    }

    /**
     * The photos may have changed while the app was away: every list that shows them loads them
     * again (this loader reads the media store afresh on each query).
     */
    public void reload() {
        MediaScanner.getInstance().refresh();
    }

    public List<Album> getAllAlbums() {
        // Example: newest-first photos A (bucket 5), B (bucket 7), C (bucket 5) give 5:[A, C] then
        // 7:[B]. Album 5 has cover A and count 2, followed by album 7 with cover B and count 1.
        List<Photo> photos = getAllPhotos();
        Map<Long, List<Photo>> buckets = new LinkedHashMap<>();
        for (Photo photo : photos) {
            List<Photo> bucket = buckets.get(photo.getBucketId());
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(photo.getBucketId(), bucket);
            }
            bucket.add(photo);
        }
        List<Album> albums = new ArrayList<>();
        albums.add(new Album(BUCKET_ALL, context.getString(R.string.album_all_photos),
                photos.isEmpty() ? null : photos.get(0).getData(), photos.size()));
        albums.add(new Album(BUCKET_CAMERA, context.getString(R.string.album_camera), null, 0));
        albums.add(new Album(BUCKET_GALLERY, context.getString(R.string.album_gallery), null, 0));
        for (Map.Entry<Long, List<Photo>> entry : buckets.entrySet()) {
            // get(0) cannot fail, because a bucket list is only created at the moment a photo is
            // added to it.
            Photo newest = entry.getValue().get(0);
            albums.add(new Album(entry.getKey(), newest.getBucketName(), newest.getData(), entry.getValue().size()));
        }
        return albums;
    }

    private List<Photo> query(String selection, String[] selectionArgs) {
        List<Photo> photos = new ArrayList<>();
        // The broken paths are read once per query, before the cursor is opened.
        Set<String> broken = PhotoDao.getInstance().getErrorPaths();
        // The try-with-resources closes the cursor on every path out, including the early return
        // below.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, selectionArgs, ORDER)) {
            // ContentResolver.query may return null; the caller then gets an empty list.
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                // Rows with no path, or whose path is in the broken set, are skipped. The albums
                // built from this list therefore never count them.
                if (data == null || broken.contains(data)) {
                    continue;
                }
                Photo photo = new Photo(data);
                photo.setId(cursor.getLong(0));
                photo.setDateTaken(cursor.getLong(2));
                photo.setBucketId(cursor.getLong(3));
                photo.setBucketName(cursor.getString(4));
                photo.setLastModify(cursor.getLong(5));
                photo.setWidth(cursor.getInt(6));
                photo.setHeight(cursor.getInt(7));
                photos.add(photo);
            }
        }
        return photos;
    }
}
