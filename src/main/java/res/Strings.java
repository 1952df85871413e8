/*
 * Holds int constants aliasing string resource ids under the names the code uses. Most keep the
 * resource's name, while noNetwork, resIdFontLoadFailed and selectLimit are camelCase forms of
 * theirs. The private constructor prevents instances.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Strings {
    private Strings() {
    }

    /**
     * The cutout_type constants map to resources of the same names: a default and groups 1 to 4.
     */
    public static final int cutout_type_default = R.string.cutout_type_default;
    public static final int cutout_type_group_1 = R.string.cutout_type_group_1;
    public static final int cutout_type_group_2 = R.string.cutout_type_group_2;
    public static final int cutout_type_group_3 = R.string.cutout_type_group_3;
    public static final int cutout_type_group_4 = R.string.cutout_type_group_4;
    /**
     * The six export_size constants cover small, medium and large, each with and without lite,
     * under the same names as their resources.
     */
    public static final int export_size_large = R.string.export_size_large;
    public static final int export_size_lite_large = R.string.export_size_lite_large;
    public static final int export_size_lite_medium = R.string.export_size_lite_medium;
    public static final int export_size_lite_small = R.string.export_size_lite_small;
    public static final int export_size_medium = R.string.export_size_medium;
    public static final int export_size_small = R.string.export_size_small;
    public static final int glitch_none = R.string.glitch_none;
    /**
     * noNetwork maps to no_network, which is a different resource from
     * StringIds.networkUnavailable.
     */
    public static final int noNetwork = R.string.no_network;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int purchase_done = R.string.purchase_done;
    public static final int purchase_prompt = R.string.purchase_prompt;
    /**
     * resIdFontLoadFailed maps to res_id_font_load_failed.
     */
    public static final int resIdFontLoadFailed = R.string.res_id_font_load_failed;
    public static final int selectLimit = R.string.select_limit;
    public static final int select_max_count = R.string.select_max_count;
}
