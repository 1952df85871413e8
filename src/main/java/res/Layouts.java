/*
 * Holds int constants that alias layout resource ids under the names the code uses. Some keep the
 * resource's snake_case name, while others use camelCase. The private constructor prevents
 * instances.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Layouts {
    private Layouts() {
    }

    /**
     * activityWelcome maps to activity_welcome, so the constant name and the resource name differ.
     */
    public static final int activityWelcome = R.layout.activity_welcome;
    public static final int activity_select_folder = R.layout.activity_select_folder;
    public static final int activity_setting = R.layout.activity_setting;
    /**
     * The four itemHome constants map to item_home_frame, item_home_layout, item_home_more and
     * item_home_template.
     */
    public static final int itemHomeFrame = R.layout.item_home_frame;
    public static final int itemHomeLayout = R.layout.item_home_layout;
    public static final int itemHomeMore = R.layout.item_home_more;
    public static final int itemHomeTemplate = R.layout.item_home_template;
    public static final int item_cutout_type = R.layout.item_cutout_type;
    public static final int item_glitch = R.layout.item_glitch;
    public static final int item_mosaic = R.layout.item_mosaic;
    public static final int item_photo_select = R.layout.item_photo_select;
    public static final int item_ratio = R.layout.item_ratio;
    public static final int item_select_folder = R.layout.item_select_folder;
    public static final int layout_cutout_edit_menu = R.layout.layout_cutout_edit_menu;
    /**
     * resIdLayoutShopText and resIdTabItem map to res_id_layout_shop_text and res_id_tab_item.
     */
    public static final int resIdLayoutShopText = R.layout.res_id_layout_shop_text;
    public static final int resIdTabItem = R.layout.res_id_tab_item;
}
