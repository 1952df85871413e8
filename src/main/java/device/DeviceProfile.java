package device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sorts the device into a high-end or an ordinary tier, which sets export sizes and their labels.
 * High-end: an app heap of at least 256 MB and a screen whose short side has at least 1080 px.
 */
public final class DeviceProfile {

    private static final DeviceProfile INSTANCE = new DeviceProfile();

    private final boolean highEnd;

    private DeviceProfile() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        highEnd = Runtime.getRuntime().maxMemory() >= 256L * 1024 * 1024 && shortSide >= 1080;
    }

    public static DeviceProfile getInstance() {
        return INSTANCE;
    }

    public boolean isHighEnd() {
        return highEnd;
    }
}
