package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Drawables {
    private Drawables() {
    }

    public static final int bg_mosaic_selected = R.drawable.bg_mosaic_selected;
    public static final int ic_glitch_none = R.drawable.ic_glitch_none;
    public static final int selector_dir_item = R.drawable.selector_dir_item;
}
