/*
 * Names for view ids, each constant copying the R.id field of the same name for code that finds
 * views in inflated layouts. Renaming an id in a layout breaks the build here until the right-hand
 * side changes to match.
 */
package app.resources2;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ViewIds {
    /**
     * Private, so the class is never instantiated; it holds only constants.
     */
    private ViewIds() {
    }

    public static final int bottom_sheet_layout = R.id.bottom_sheet_layout;
    public static final int close_button = R.id.close_button;
    public static final int color_picker_view = R.id.color_picker_view;
    public static final int content_layout = R.id.content_layout;
    public static final int done_button = R.id.done_button;
    public static final int frame_recycler_view = R.id.frame_recycler_view;
    public static final int frame_view = R.id.frame_view;
    public static final int freestyle_control_layout = R.id.freestyle_control_layout;
    public static final int freestyle_title_layout = R.id.freestyle_title_layout;
    public static final int freestyle_tool_layout = R.id.freestyle_tool_layout;
    public static final int freestyle_top_menu_layout = R.id.freestyle_top_menu_layout;
    /**
     * The position_* ids belong together.
     */
    public static final int position_blank_view = R.id.position_blank_view;
    public static final int position_cancel_button = R.id.position_cancel_button;
    public static final int position_save_button = R.id.position_save_button;
    public static final int position_touch_view = R.id.position_touch_view;
}
