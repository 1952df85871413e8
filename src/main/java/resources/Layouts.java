package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Layouts {
    private Layouts() {
    }

    public static final int editor_menu_sticker = R.layout.editor_menu_sticker;
    public static final int editor_menu_text = R.layout.editor_menu_text;
    public static final int item_tab_simple = R.layout.item_tab_simple;
}
