package app.resources2;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int fragment_frame = R.layout.fragment_frame;
    public static final int fragment_freestyle_position = R.layout.fragment_freestyle_position;
}
