package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int accent = R.color.accent;
    public static final int numberSelectedBackground = R.color.number_selected_background;
}
