package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int penSelectedBorder = R.color.pen_selected_border;
}
