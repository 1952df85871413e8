package mathutil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtils {

    private static final float EPSILON = 0.01f;

    private NumberUtils() {
    }

    /**
     * Equal up to float rounding noise (0.01).
     */
    public static boolean isNear(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(89.996f, 2) gives 90.0.
     */
    public static float round(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
