package app.ui.config;

import filter.AdjustItem;

/**
 * How the seek bars show an adjustment: progress runs from 0 to 100. A two-sided ("double
 * origin") item sits in the middle at its neutral value and shows -100 to +100; a one-sided item
 * shows its progress as it is.
 */
public final class AdjustItemUtil {

    private AdjustItemUtil() {
    }

    public static boolean isDoubleOri(AdjustItem item) {
        return item.isTwoSided();
    }

    public static int getProgress(AdjustItem item) {
        return item.getIntensity();
    }

    public static void setProgress(AdjustItem item, int progress) {
        item.setIntensity(progress);
    }

    public static int getDefaultProgress(AdjustItem item) {
        return item.getDefaultIntensity();
    }

    public static boolean isDefaultValue(AdjustItem item) {
        return getProgress(item) == getDefaultProgress(item);
    }

    /**
     * Progress 75 of a two-sided item reads "+50", 25 reads "-50", 50 reads "0".
     */
    public static String formatProgress(int progress, boolean doubleOri) {
        if (!doubleOri) {
            return String.valueOf(progress);
        }
        int value = (progress - AdjustItem.MAX_INTENSITY / 2) * 2;
        return value > 0 ? "+" + value : String.valueOf(value);
    }
}
