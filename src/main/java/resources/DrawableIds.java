/*
 * Holds int constants aliasing drawable resource ids under the names the code uses. Most keep the
 * resource's name, while the ratio and sift constants partly use camelCase. The private
 * constructor prevents instances. This class is separate from res.DrawableIds, so an import picks
 * which set of names is in scope.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class DrawableIds {
    private DrawableIds() {
    }

    /**
     * The album_ and bg_group_icon constants keep their resource names unchanged.
     */
    public static final int album_bucket_icon = R.drawable.album_bucket_icon;
    public static final int album_bucket_tinted_icon = R.drawable.album_bucket_tinted_icon;
    public static final int album_empty_thumb = R.drawable.album_empty_thumb;
    public static final int bg_group_icon = R.drawable.bg_group_icon;
    /**
     * The ratio constants name the drawables ratio16to9 through ratio9to16 directly, while
     * ratioOther maps to ratio_other.
     */
    public static final int ratio16to9 = R.drawable.ratio16to9;
    public static final int ratio1to1 = R.drawable.ratio1to1;
    public static final int ratio3to4 = R.drawable.ratio3to4;
    public static final int ratio4to3 = R.drawable.ratio4to3;
    public static final int ratio4to5 = R.drawable.ratio4to5;
    public static final int ratio5to4 = R.drawable.ratio5to4;
    public static final int ratio9to16 = R.drawable.ratio9to16;
    public static final int ratioOther = R.drawable.ratio_other;
    /**
     * siftBackgroundDark and siftBackgroundLight map to sift_background_dark and
     * sift_background_light.
     */
    public static final int siftBackgroundDark = R.drawable.sift_background_dark;
    public static final int siftBackgroundLight = R.drawable.sift_background_light;
}
