/*
 * Copies four collage_* string resource ids from the app's R class under the same names, one field
 * per resource.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class StringRes {
    private StringRes() {
    }

    public static final int collage_border = R.string.collage_border;
    public static final int collage_layout = R.string.collage_layout;
    public static final int collage_margin = R.string.collage_margin;
    public static final int collage_ratio = R.string.collage_ratio;
}
