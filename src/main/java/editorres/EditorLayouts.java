package editorres;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class EditorLayouts {
    private EditorLayouts() {
    }

    public static final int activityDraft = R.layout.activity_draft;
    public static final int itemDraft = R.layout.item_draft;
}
