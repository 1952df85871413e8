package editorres;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class EditorStrings {
    private EditorStrings() {
    }

    public static final int draftCopySuffix = R.string.draft_copy_suffix;
}
