package helper;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;

import java.io.File;

import database.PhotoDao;
import executor.BackgroundExecutor;
import media.MediaScanner;

/**
 * Keeps the photo lists in step with the device's photos, and runs what comes after a pick.
 */
public final class PhotoHelper {

    private static ContentObserver observer;

    private PhotoHelper() {
    }

    /**
     * Follows the media store from now on: each change makes the photo lists load again. Once per
     * process.
     */
    public static synchronized void prepare(Context context) {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                MediaScanner.getInstance().refresh();
            }
        };
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public static void refresh(Context context) {
        MediaScanner.getInstance().refresh();
    }

    /**
     * Photos marked broken whose file can be read again come back into the lists.
     */
    public static void update(Context context) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean changed = false;
                for (String path : PhotoDao.getInstance().getErrorPaths()) {
                    if (new File(path).canRead()) {
                        Photo photo = new Photo(path);
                        PhotoDao.getInstance().update(photo);
                        changed = true;
                    }
                }
                if (changed) {
                    MediaScanner.getInstance().refresh();
                }
            }
        });
    }

    /**
     * Runs the action once the activity is in front: at once when it is resumed, otherwise on its
     * next resume when wait is true.
     */
    public static void runAction(BaseActivity activity, boolean wait, Runnable action) {
        activity.runAfterResumed(action, wait);
    }
}
