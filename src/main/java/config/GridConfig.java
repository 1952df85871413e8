package config;

import android.app.Activity;

/**
 * Settings of the photo grids.
 */
public class GridConfig {

    /** Asks the user to confirm leaving with unsaved changes; discardAction leaves. */
    public interface ConfirmDialogProvider {
        void showConfirmDialog(Activity activity, Runnable discardAction);
    }
}
