/*
 * Gives short names to view ids from the app's generated R class; each field holds R.id under the
 * same name, so a view id renamed in the layouts must be renamed here too or this will not
 * compile.
 */
package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Ids {
    private Ids() {
    }

    public static final int back = R.id.back;
    public static final int editor_container = R.id.editor_container;
    public static final int image_view = R.id.image_view;
    public static final int more = R.id.more;
    public static final int tab_four = R.id.tab_four;
    public static final int tab_layout = R.id.tab_layout;
    public static final int tab_one = R.id.tab_one;
    public static final int tab_three = R.id.tab_three;
    public static final int tab_two = R.id.tab_two;
    public static final int text_view_pager = R.id.text_view_pager;
    public static final int top = R.id.top;
    public static final int view_pager = R.id.view_pager;
}
