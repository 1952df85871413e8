package app.resources2;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class AnimStyles {
    private AnimStyles() {
    }

    public static final int menuPopupAnimation = R.style.menuPopupAnimation;
    public static final int popupAnimation = R.style.popupAnimation;
}
