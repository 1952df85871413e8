package editor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Opens the screens and apps the editors hand a photo to or take one from.
 */
public final class ActionHelper {
    public static final int REQUEST_CAMERA = 144;
    public static final int REQUEST_GOOGLE_GALLERY = 53;
    private static final String GOOGLE_PHOTOS_PACKAGE = "com.google.android.apps.photos";

    private ActionHelper() {
    }

    /** Takes a picture with the camera app; it joins the photos of the device. */
    public static void openCamera(Activity activity) {
        CameraUtil.startCamera(activity, REQUEST_CAMERA);
    }

    /** Lets the user pick a picture in Google Photos, or in any gallery when it is missing. */
    public static void openGoogleGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setPackage(GOOGLE_PHOTOS_PACKAGE);
        try {
            activity.startActivityForResult(intent, REQUEST_GOOGLE_GALLERY);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            activity.startActivityForResult(intent, REQUEST_GOOGLE_GALLERY);
        }
    }
}
