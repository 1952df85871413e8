/*
 * Holds int constants that alias layout resource ids. The private constructor prevents instances.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class LayoutIds {
    private LayoutIds() {
    }

    /**
     * The camelCase names map to draw_pen_group_item and draw_pen_item.
     */
    public static final int drawPenGroupItem = R.layout.draw_pen_group_item;
    public static final int drawPenItem = R.layout.draw_pen_item;
    public static final int freestyle_add_menu = R.layout.freestyle_add_menu;
    public static final int freestyle_adjust_pager = R.layout.freestyle_adjust_pager;
}
