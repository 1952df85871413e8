package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceStrings {
    private ResourceStrings() {
    }

    public static final int adjust = R.string.adjust;
    public static final int filter = R.string.filter;
    public static final int glitch = R.string.glitch;
}
