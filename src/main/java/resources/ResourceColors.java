package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceColors {
    private ResourceColors() {
    }

    public static final int tint_normal = R.color.tint_normal;
}
