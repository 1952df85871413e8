/*
 * Holds int constants that alias view ids from R.id under the names the code uses. Most keep the
 * resource's own snake_case name. ivLayout, ivShape and the resId ones use camelCase names that
 * differ from their resources' names. The private constructor prevents instances, so the class is
 * only a namespace.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Ids {
    private Ids() {
    }

    /**
     * Each constant holds the same value as its R.id field, so a view can be found with either.
     */
    public static final int alpha_frame_layout = R.id.alpha_frame_layout;
    public static final int btn_alpha_switch = R.id.btn_alpha_switch;
    public static final int btn_close = R.id.btn_close;
    public static final int btn_remove = R.id.btn_remove;
    public static final int btn_save = R.id.btn_save;
    public static final int color_picker_view = R.id.color_picker_view;
    public static final int cutout_edit_view = R.id.cutout_edit_view;
    public static final int item_folder_check = R.id.item_folder_check;
    public static final int item_folder_name = R.id.item_folder_name;
    /**
     * ivLayout and ivShape are camelCase aliases of iv_layout and iv_shape, so search for the
     * resource name in layouts and for the constant name in code.
     */
    public static final int ivLayout = R.id.iv_layout;
    public static final int ivShape = R.id.iv_shape;
    public static final int iv_glitch_thumb = R.id.iv_glitch_thumb;
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_mosaic_thumb = R.id.iv_mosaic_thumb;
    public static final int iv_photo = R.id.iv_photo;
    public static final int iv_select_frame = R.id.iv_select_frame;
    public static final int menu_container = R.id.menu_container;
    public static final int preview = R.id.preview;
    /**
     * The four resId constants map to res_id_select_file, res_id_tab_layout, res_id_tab_title and
     * res_id_view_pager; the prefix differs in case only.
     */
    public static final int resIdSelectFile = R.id.res_id_select_file;
    public static final int resIdTabLayout = R.id.res_id_tab_layout;
    public static final int resIdTabTitle = R.id.res_id_tab_title;
    public static final int resIdViewPager = R.id.res_id_view_pager;
    public static final int rv_color = R.id.rv_color;
    public static final int rv_image = R.id.rv_image;
    public static final int rv_type = R.id.rv_type;
    public static final int seek_bar_opacity = R.id.seek_bar_opacity;
    public static final int select_folder_dir_layout = R.id.select_folder_dir_layout;
    public static final int select_folder_list = R.id.select_folder_list;
    public static final int select_folder_toolbar = R.id.select_folder_toolbar;
    /**
     * The setting_ constants form the largest group and keep their resource names unchanged.
     */
    public static final int setting_appearance = R.id.setting_appearance;
    public static final int setting_appearance_text = R.id.setting_appearance_text;
    public static final int setting_auto_update_switch = R.id.setting_auto_update_switch;
    public static final int setting_check_update = R.id.setting_check_update;
    public static final int setting_english_switch = R.id.setting_english_switch;
    public static final int setting_export_size = R.id.setting_export_size;
    public static final int setting_export_size_text = R.id.setting_export_size_text;
    public static final int setting_feedback = R.id.setting_feedback;
    public static final int setting_grid_guide_switch = R.id.setting_grid_guide_switch;
    public static final int setting_more = R.id.setting_more;
    public static final int setting_pic_format = R.id.setting_pic_format;
    public static final int setting_pic_format_text = R.id.setting_pic_format_text;
    public static final int setting_privacy = R.id.setting_privacy;
    public static final int setting_purchase = R.id.setting_purchase;
    public static final int setting_purchase_content = R.id.setting_purchase_content;
    public static final int setting_purchase_header = R.id.setting_purchase_header;
    public static final int setting_purchase_title = R.id.setting_purchase_title;
    public static final int setting_save_path = R.id.setting_save_path;
    public static final int setting_save_path_text = R.id.setting_save_path_text;
    public static final int setting_share = R.id.setting_share;
    public static final int setting_subscription = R.id.setting_subscription;
    public static final int setting_toolbar = R.id.setting_toolbar;
    public static final int setting_update_badge = R.id.setting_update_badge;
    /**
     * The tv_ and iv_ constants are spread over the list in alphabetical order. Keeping that order
     * makes a name that is already present easy to spot before adding one.
     */
    public static final int tv_color = R.id.tv_color;
    public static final int tv_glitch_name = R.id.tv_glitch_name;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_opacity_size = R.id.tv_opacity_size;
    public static final int tv_type = R.id.tv_type;
}
