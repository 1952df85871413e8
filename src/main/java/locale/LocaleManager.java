package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language to a configuration: English when the user asked for it, the device
 * locale otherwise.
 */
public final class LocaleManager {

    public interface LocaleProvider {
        Locale getLocale();

        boolean isUseEnglish();
    }

    private static LocaleProvider localeProvider;

    private LocaleManager() {
    }

    public static void setLocaleProvider(LocaleProvider provider) {
        localeProvider = provider;
    }

    private static Locale getAppLocale() {
        if (localeProvider == null) {
            return Locale.getDefault();
        }
        return localeProvider.isUseEnglish() ? Locale.ENGLISH : localeProvider.getLocale();
    }

    /**
     * Sets the app locale on newConfig and on the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void updateConfiguration(Context context, Configuration newConfig) {
        Locale locale = getAppLocale();
        Locale.setDefault(locale);
        newConfig.setLocale(locale);
        Resources resources = context.getResources();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }
}
