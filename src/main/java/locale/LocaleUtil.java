package locale;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * The locale the user chose for the device, not the one the app may have switched its own
     * resources to.
     */
    public static Locale getLocale(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
