/*
 * Names the app's string resource ids; the bg_* fields copy their resource names, and the others
 * are camelCase forms of snake_case ones, so heightRangeToast is R.string.height_range_toast.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class StringIds {
    private StringIds() {
    }

    public static final int bg_black_name = R.string.bg_black_name;
    public static final int bg_color_name = R.string.bg_color_name;
    public static final int bg_group_name = R.string.bg_group_name;
    public static final int bg_white_name = R.string.bg_white_name;
    public static final int heightRangeToast = R.string.height_range_toast;
    public static final int sizeRangeTip = R.string.size_range_tip;
    public static final int widthRangeToast = R.string.width_range_toast;
}
