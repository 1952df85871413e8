package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class Drawables {
    private Drawables() {
    }

    public static final int ic_history = R.drawable.ic_history;
}
