package editor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.welmerix.crop.CropConfig;

/**
 * Opens the screens and apps the editors hand a photo to or take one from.
 */
public final class ActionHelper {
    public static final int REQUEST_CAMERA = 144;
    public static final int REQUEST_GOOGLE_GALLERY = 53;
    private static final String GOOGLE_PHOTOS_PACKAGE = "com.google.android.apps.photos";
    private static final String CROP_ACTIVITY = "com.prisario.photoeditor.activity.CropActivity";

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

    /**
     * Opens the photo editor on one photo of another editor; the edited file comes back under
     * "MOSAIC_PATH".
     */
    public static void openPhotoEditor(Activity activity, String path, int requestCode) {
        FilterManager.openEditor(activity, requestCode, new EditorParams().setPhotoPath(path).setType(2));
    }

    /**
     * Opens the editor on the photo for a cutout (EditorParams type 1), whose result the callers
     * read under "CUTOUT_PATH".
     */
    public static void openCutout(Activity activity, String path, int type, int requestCode) {
        FilterManager.openEditor(activity, requestCode, new EditorParams().setPhotoPath(path).setType(type));
    }

    /**
     * Crops the photo, resuming from config (null starts afresh); the cropped file and the config to
     * resume from come back under "key_crop_path" and "key_crop_config".
     */
    public static void openCrop(Activity activity, int requestCode, String path, CropConfig config) {
        activity.startActivityForResult(createCropIntent(activity, path, config), requestCode);
    }

    /** As openCrop(Activity...), with the result going to the fragment. */
    public static void openCrop(Fragment fragment, int requestCode, String path, CropConfig config) {
        fragment.startActivityForResult(createCropIntent(fragment.requireContext(), path, config), requestCode);
    }

    /** The crop screen is named rather than referenced, as FilterManager names the editors. */
    private static Intent createCropIntent(Context context, String path, CropConfig config) {
        Intent intent = new Intent();
        intent.setClassName(context, CROP_ACTIVITY);
        intent.putExtra(FilterManager.EXTRA_EDITOR_PARAMS, new EditorParams().setPhotoPath(path));
        intent.putExtra("key_crop_config", config);
        return intent;
    }
}
