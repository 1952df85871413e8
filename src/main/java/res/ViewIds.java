/*
 * Holds int constants aliasing view ids from R.id. Some use camelCase names for snake_case
 * resources. The private constructor prevents instances.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int adjust_list = R.id.adjust_list;
    public static final int album_list = R.id.album_list;
    public static final int album_name = R.id.album_name;
    public static final int album_selector = R.id.album_selector;
    /**
     * downloadProgressView, frameLayout and recyclerView map to download_progress_view,
     * frame_layout and recycler_view.
     */
    public static final int downloadProgressView = R.id.download_progress_view;
    public static final int fast_scroll_view = R.id.fast_scroll_view;
    public static final int frameLayout = R.id.frame_layout;
    /**
     * The remaining constants keep their resource names and hold the same values as the R.id
     * fields they name.
     */
    public static final int long_press_tip = R.id.long_press_tip;
    public static final int menu_close = R.id.menu_close;
    public static final int photo_list = R.id.photo_list;
    public static final int recyclerView = R.id.recycler_view;
    public static final int seek_bar_layout = R.id.seek_bar_layout;
    public static final int thumb = R.id.thumb;
    public static final int title = R.id.title;
}
