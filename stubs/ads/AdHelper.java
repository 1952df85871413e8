package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Stands in for the ad host (splash ad and the ads it loads at start), which can't be had here:
 * nothing is loaded or shown, and every flow that waits on an ad goes on at once.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void init(Context context) {
    }

    public static void onAppStart(Application application) {
    }

    /**
     * Runs next at once: there is no splash ad to wait for.
     */
    public static void showEnterAd(Activity activity, Runnable next) {
        next.run();
    }

    /**
     * Told that the app was opened with pictures shared from another app; no ad is shown for it.
     */
    public static void onShareIntent(Intent intent) {
    }
}
