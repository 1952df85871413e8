/*
 * Gives the text editing views' ids the exact names of their R.id entries, so each field reads
 * like the resource it copies; the seek_* and tv_* fields come in pairs with matching suffixes,
 * except that seek_shadow_degree pairs with tv_shadow_degree_size.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceIds {
    /**
     * Private, so the class only holds constants and cannot be instantiated.
     */
    private ResourceIds() {
    }

    public static final int seek_curve_size = R.id.seek_curve_size;
    public static final int seek_line_spacing_size = R.id.seek_line_spacing_size;
    public static final int seek_shadow_degree = R.id.seek_shadow_degree;
    public static final int seek_shadow_size = R.id.seek_shadow_size;
    public static final int seek_word_spacing_size = R.id.seek_word_spacing_size;
    public static final int text_alignment_center = R.id.text_alignment_center;
    public static final int text_alignment_left = R.id.text_alignment_left;
    public static final int text_alignment_right = R.id.text_alignment_right;
    /**
     * Java names are case-sensitive, so text_format_Aa and text_format_aa below are two separate
     * fields copying two separate ids; mixing them up still compiles without any warning.
     */
    public static final int text_format_Aa = R.id.text_format_Aa;
    public static final int text_format_aa = R.id.text_format_aa;
    public static final int text_format_aa_small_case = R.id.text_format_aa_small_case;
    public static final int text_format_default = R.id.text_format_default;
    public static final int text_line_curve_label = R.id.text_line_curve_label;
    public static final int text_shadow_label = R.id.text_shadow_label;
    public static final int text_style_bold = R.id.text_style_bold;
    public static final int text_style_italic = R.id.text_style_italic;
    public static final int text_style_label = R.id.text_style_label;
    public static final int text_style_strike = R.id.text_style_strike;
    public static final int text_style_underline = R.id.text_style_underline;
    public static final int tv_curve_size = R.id.tv_curve_size;
    public static final int tv_line_spacing_size = R.id.tv_line_spacing_size;
    public static final int tv_shadow_degree_size = R.id.tv_shadow_degree_size;
    public static final int tv_shadow_size = R.id.tv_shadow_size;
    public static final int tv_word_spacing_size = R.id.tv_word_spacing_size;
}
