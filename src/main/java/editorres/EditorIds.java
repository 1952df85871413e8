/*
 * Copies the draft_* view ids of the generated R class into constants of this package, so that
 * code reads each id through a plain field.
 */
package editorres;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class EditorIds {
    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private EditorIds() {
    }

    public static final int draftAllSelect = R.id.draft_all_select;
    public static final int draftDelete = R.id.draft_delete;
    public static final int draftEmpty = R.id.draft_empty;
    public static final int draftMenu = R.id.draft_menu;
    public static final int draftName = R.id.draft_name;
    public static final int draftRecycler = R.id.draft_recycler;
    public static final int draftSelect = R.id.draft_select;
    public static final int draftThumb = R.id.draft_thumb;
    public static final int draftToolbar = R.id.draft_toolbar;
}
