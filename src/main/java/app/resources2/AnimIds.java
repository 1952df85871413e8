package app.resources2;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class AnimIds {
    private AnimIds() {
    }

    public static final int app_wall_anim = R.anim.app_wall_anim;
}
