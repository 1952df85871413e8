package locale;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import androidx.core.content.ContextCompat;

public final class RegionChecker {

    private RegionChecker() {
    }

    /**
     * True when the current locale is written right to left (Arabic, Hebrew ...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True where the app may not write to shared storage, so that its files stay in the app's
     * own folder.
     */
    public static boolean isRestricted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }
}
