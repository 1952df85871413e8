package editor.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;

/**
 * The camera and the permission to read the photos.
 */
public final class CameraUtil {
    /** How long after the camera was started other taps are ignored. */
    private static final long BUSY_MILLIS = 1000;
    private static long cameraStartTime = -BUSY_MILLIS;
    /** The media-store entry the last camera start asked the camera app to write. */
    private static Uri lastOutput;

    private CameraUtil() {
    }

    /** True just after the camera was started, while the camera screen is opening. */
    public static boolean isBusy() {
        return SystemClock.uptimeMillis() - cameraStartTime < BUSY_MILLIS;
    }

    public static boolean hasImagePermission(Activity activity) {
        for (String permission : BaseActivity.STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestImagePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, BaseActivity.STORAGE_PERMISSIONS, requestCode);
    }

    /**
     * Opens the camera app; the picture it takes is written to a new entry of the media store, so
     * that it shows among the photos.
     */
    public static void startCamera(Activity activity, int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        lastOutput = output;
        cameraStartTime = SystemClock.uptimeMillis();
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getLastOutput() {
        return lastOutput;
    }
}
