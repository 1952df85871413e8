/*
 * Maps names onto the app's layout resource ids; the camelCase names point at snake_case
 * resources, for example filterTabItem at R.layout.filter_tab_item.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int adjust_item = R.layout.adjust_item;
    public static final int album_item = R.layout.album_item;
    public static final int bg_group_item = R.layout.bg_group_item;
    /**
     * The name and the resource differ only in case style, so searching the layouts for
     * filterTabItem finds nothing.
     */
    public static final int filterTabItem = R.layout.filter_tab_item;
    public static final int layoutCropSizeSet = R.layout.layout_crop_size_set;
    public static final int siftNumberItem = R.layout.sift_number_item;
    public static final int siftRatioItem = R.layout.sift_ratio_item;
    public static final int templateFilterMenu = R.layout.template_filter_menu;
    public static final int templateSiftMenu = R.layout.template_sift_menu;
    public static final int templateSingleEditMenu = R.layout.template_single_edit_menu;
}
