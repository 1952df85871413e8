package launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lb.library.AppUtil;

import ads.AdHelper;

/**
 * Launches from outside the app and to other apps: pictures shared in, and the store page of the
 * maker's other apps.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    /**
     * The app was opened with pictures from another app; the ad host is told, so that it shows no
     * ad over that flow.
     */
    public static void handleIntent(Intent intent) {
        AdHelper.onShareIntent(intent);
    }

    /**
     * Opens the store's list of the apps whose package shares this app's namespace; a browser
     * opens the same list when no store app is installed.
     */
    public static void openMore(Activity activity) {
        String packageName = activity.getPackageName();
        String query = Uri.encode(packageName.substring(0, Math.max(0, packageName.lastIndexOf('.'))));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
        } catch (ActivityNotFoundException e) {
            AppUtil.openUrl(activity, "https://play.google.com/store/search?q=" + query + "&c=apps");
        }
    }
}
