package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int bottomSheetDialogTheme = R.style.bottomSheetDialogTheme;
}
