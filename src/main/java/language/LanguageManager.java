package language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import locale.LocaleManager;

public final class LanguageManager {

    private LanguageManager() {
    }

    /**
     * Applies the language setting that was just changed to the app's and the screen's resources,
     * then rebuilds the screen with it.
     */
    public static void applyLanguage(Activity activity) {
        for (Context context : new Context[]{activity.getApplicationContext(), activity}) {
            LocaleManager.updateConfiguration(context, new Configuration(context.getResources().getConfiguration()));
        }
        activity.recreate();
    }
}
