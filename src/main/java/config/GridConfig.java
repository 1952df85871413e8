package config;

import android.app.Activity;

import editor.util.CameraUtil;

/**
 * Settings of the photo grids.
 */
public class GridConfig {

    /** Asks the user to confirm leaving with unsaved changes; discardAction leaves. */
    public interface ConfirmDialogProvider {
        void showConfirmDialog(Activity activity, Runnable discardAction);
    }

    /**
     * Whether the photo grids of the add menus show their camera cell (kind 1, the only kind they
     * ask for): the camera's picture is written to the media store, so it shows in the grid only
     * while the app may read the photos.
     */
    public static boolean hasPermission(Activity activity, int kind) {
        return CameraUtil.hasImagePermission(activity);
    }
}
