/*
 * Holds int constants aliasing four layout resource ids, each under its resource's own name. The
 * private constructor prevents instances.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceLayouts {
    private ResourceLayouts() {
    }

    /**
     * Each constant holds the same value as the R.layout field it names.
     */
    public static final int activity_collage_single_edit = R.layout.activity_collage_single_edit;
    public static final int activity_collage_single_rotate = R.layout.activity_collage_single_rotate;
    public static final int collage_border_menu_layout = R.layout.collage_border_menu_layout;
    public static final int collage_filter_menu_layout2 = R.layout.collage_filter_menu_layout2;
}
