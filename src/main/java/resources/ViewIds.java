/*
 * Names view ids from the app's R class, mostly under each resource's own name and some in
 * camelCase, such as etHeight for R.id.et_height.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int adjust_name = R.id.adjust_name;
    public static final int adjust_thumb = R.id.adjust_thumb;
    public static final int adjust_value = R.id.adjust_value;
    public static final int album_count = R.id.album_count;
    public static final int album_name = R.id.album_name;
    public static final int album_thumb = R.id.album_thumb;
    public static final int cancel = R.id.cancel;
    public static final int color_button = R.id.color_button;
    public static final int confirm = R.id.confirm;
    /**
     * downloadProgress and download_progress hold the same id, so findViewById with either returns
     * the same view and the two values compare equal.
     */
    public static final int downloadProgress = R.id.download_progress;
    public static final int download_progress = R.id.download_progress;
    public static final int etHeight = R.id.et_height;
    public static final int etWidth = R.id.et_width;
    public static final int frame = R.id.frame;
    public static final int group_icon = R.id.group_icon;
    public static final int group_name = R.id.group_name;
    public static final int ivLockRatioSwitch = R.id.iv_lock_ratio_switch;
    public static final int layoutLockRatioSwitch = R.id.layout_lock_ratio_switch;
    public static final int photoPreview = R.id.photo_preview;
    /**
     * These two names do not follow their resources: sheetContent is R.id.coordinator and
     * sheetRoot is R.id.container, so search the layouts for those ids instead.
     */
    public static final int sheetContent = R.id.coordinator;
    public static final int sheetRoot = R.id.container;
    public static final int tvHeightTip = R.id.tv_height_tip;
    public static final int tvWidthTip = R.id.tv_width_tip;
    public static final int view_select = R.id.view_select;
}
