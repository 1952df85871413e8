package feedback;

import android.os.Build;

import com.lb.library.AppContextHolder;
import com.prisario.collagemakeart.R;

import java.util.Locale;

/**
 * The feedback address and the device facts sent along with every feedback.
 */
public class FeedbackInfo {

    private final String device;
    private final String system;
    private final String locale;

    private FeedbackInfo(String device, String system, String locale) {
        this.device = device;
        this.system = system;
        this.locale = locale;
    }

    /**
     * The facts of the device this runs on.
     */
    public static FeedbackInfo create() {
        return new FeedbackInfo(Build.MANUFACTURER + " " + Build.MODEL,
                "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                Locale.getDefault().toString());
    }

    /**
     * The address that feedback is sent to.
     */
    public static String getContact() {
        return AppContextHolder.getInstance().getContext().getString(R.string.feedback_recipient);
    }

    /**
     * One "name: value" line per fact.
     */
    @Override
    public String toString() {
        return "Device: " + device + "\nSystem: " + system + "\nLocale: " + locale;
    }
}
