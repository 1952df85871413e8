package preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppContextHolder;

/**
 * The app's default SharedPreferences file, opened on first use through the application context.
 */
public class PreferenceStore {

    private SharedPreferences preferences;

    synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppContextHolder.getInstance().getContext();
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
