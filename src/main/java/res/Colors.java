package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Colors {
    private Colors() {
    }

    public static final int color_selected = R.color.color_selected;
    public static final int themeColor = R.color.theme_color;
}
