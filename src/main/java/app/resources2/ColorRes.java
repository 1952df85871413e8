/*
 * Gives colour resource ids the fixed names the rest of the code reads. Each constant copies one
 * R.color field, so the colour values themselves are still looked up from resources by these ids.
 * Renaming a colour resource breaks the build here until the right-hand side is changed to match.
 */
package app.resources2;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ColorRes {
    /**
     * Private, so the class is never instantiated; it holds only constants.
     */
    private ColorRes() {
    }

    /**
     * The upper-case names map to lower-case resources: BACKGROUND is R.color.background.
     */
    public static final int BACKGROUND = R.color.background;
    public static final int MASK = R.color.mask;
    public static final int PRIMARY = R.color.primary;
    public static final int accent = R.color.accent;
    public static final int base_menu_first_background = R.color.base_menu_first_background;
    /**
     * Camel-case names here map to snake_case resources, for example colorAccent to color_accent.
     */
    public static final int colorAccent = R.color.color_accent;
    public static final int colorIconTint = R.color.color_icon_tint;
    public static final int colorSelectStroke = R.color.color_select_stroke;
    public static final int color_selected = R.color.color_selected;
    public static final int floatItemSelected = R.color.float_item_selected;
    public static final int groupIconBackground = R.color.group_icon_background;
    public static final int groupIconTint = R.color.group_icon_tint;
    public static final int navigationSelected = R.color.navigation_selected;
    public static final int navigationUnselected = R.color.navigation_unselected;
    public static final int selectStroke = R.color.select_stroke;
    public static final int selected = R.color.selected;
    public static final int selectedBorder = R.color.selected_border;
    /**
     * selectedStroke and selected_stroke below both hold R.color.selected_stroke, so they are
     * always the same id.
     */
    public static final int selectedStroke = R.color.selected_stroke;
    public static final int selectedTextColor = R.color.selected_text_color;
    public static final int selected_stroke = R.color.selected_stroke;
    public static final int shapeBackground = R.color.shape_background;
    public static final int sticker_add_bg = R.color.sticker_add_bg;
    public static final int strokeColor = R.color.stroke_color;
    public static final int text_config_bg_0 = R.color.text_config_bg_0;
    public static final int text_config_bg_1 = R.color.text_config_bg_1;
    public static final int text_config_bg_2 = R.color.text_config_bg_2;
    public static final int text_config_bg_3 = R.color.text_config_bg_3;
    public static final int text_config_bg_4 = R.color.text_config_bg_4;
}
