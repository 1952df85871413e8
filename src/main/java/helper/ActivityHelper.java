package helper;

import android.app.Activity;

import com.prisario.privacy.PrivacyChoice;
import com.prisario.privacy.PrivacyPolicyDialog;

/**
 * What the home screen does at a fresh start and when the user leaves it with the back key.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * At a fresh start the user is asked to agree to the privacy policy until they have done so.
     */
    public static void onFirstCreate(Activity activity) {
        if (!PrivacyChoice.isAgreed(activity)) {
            PrivacyPolicyDialog.showDialog(activity, null);
        }
    }

    /**
     * Leaving the home screen: the ad host's exit flow comes first, then exit runs. The ad host
     * (ads.AdHelper) shows no exit ad, so exit runs at once.
     */
    public static void handleBackPressed(Activity activity, Runnable exit) {
        exit.run();
    }
}
