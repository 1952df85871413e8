package gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * Finds photos by their file path.
 */
public final class PhotoFinder {

    /**
     * Suffixes of JPEG and PNG pictures: the first two are JPEG. The editors hand the first to
     * their save task, which writes the format of the setting Picture format under its own suffix.
     */
    public static final String[] SUFFIXES = {".jpg", ".jpeg", ".png"};

    private PhotoFinder() {
    }

    /**
     * The photo of the list whose file is at path, or null.
     */
    public static Photo findPhoto(List<Photo> photos, String path) {
        if (photos == null || path == null) {
            return null;
        }
        for (Photo photo : photos) {
            if (path.equals(photo.getData())) {
                return photo;
            }
        }
        return null;
    }

    /**
     * The file path of a picture that another app hands back: a file Uri's path, or the path the
     * media store keeps for a content Uri; null when neither is known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The providing app offers no file path.
        }
        return null;
    }
}
