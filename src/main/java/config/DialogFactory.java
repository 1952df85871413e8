package config;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds the prompt shown before a permission request (primary) or after a refusal (secondary).
 */
public interface DialogFactory {
    Dialog createDialog(Activity activity, boolean primaryStyle, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener);
}
