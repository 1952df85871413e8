/*
 * Holds camelCase names for view ids in the app's R class, each pointing at the snake_case
 * resource of the same words, such as backButton at R.id.back_button.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceIdTablePrimary {
    private ResourceIdTablePrimary() {
    }

    public static final int backButton = R.id.back_button;
    public static final int closeButton = R.id.close_button;
    public static final int compareButton = R.id.compare_button;
    public static final int confirmButton = R.id.confirm_button;
    public static final int doneButton = R.id.done_button;
    public static final int glSurfaceView = R.id.gl_surface_view;
    public static final int gpuImageContainer = R.id.gpu_image_container;
    public static final int gpuImageView = R.id.gpu_image_view;
    public static final int hdrSeekBar = R.id.hdr_seek_bar;
    public static final int hdrValueText = R.id.hdr_value_text;
    public static final int resetButton = R.id.reset_button;
    /**
     * This is the same id as Ids.tab_layout, and viewPager below matches Ids.view_pager, so a view
     * found through either class is the same view.
     */
    public static final int tabLayout = R.id.tab_layout;
    public static final int tabTitle = R.id.tab_title;
    public static final int viewPager = R.id.view_pager;
}
