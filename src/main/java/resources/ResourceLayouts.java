package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceLayouts {
    private ResourceLayouts() {
    }

    public static final int item_text_style_pager = R.layout.item_text_style_pager;
}
