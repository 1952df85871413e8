/*
 * Plays one 20 ms vibration, and does nothing when the service is missing or the device has no
 * vibrator.
 */
package util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short vibration, the tick of a seek bar passing its centre.
 */
public final class VibrationHelper {
    private static final long TICK_MILLIS = 20;

    private VibrationHelper() {
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 the length goes in a one-shot effect at the default strength; older versions
        // take it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(TICK_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(TICK_MILLIS);
        }
    }
}
