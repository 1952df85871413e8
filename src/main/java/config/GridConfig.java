package config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;

/**
 * Settings of the photo grids.
 */
public class GridConfig {

    /** Asks the user to confirm leaving with unsaved changes; discardAction leaves. */
    public interface ConfirmDialogProvider {
        void showConfirmDialog(Activity activity, Runnable discardAction);
    }

    /**
     * Whether the photo grids may show their camera cell: once the pictures may be read, so that
     * the camera's photo joins them. The grids ask with type 1.
     */
    public static boolean hasPermission(Context context, int type) {
        for (String permission : BaseActivity.STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
