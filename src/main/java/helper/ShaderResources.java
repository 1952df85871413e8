package helper;

import com.prisario.collagemakeart.R;

/** Drawables of the freestyle background shaders, in menu order. */
public final class ShaderResources {
    private ShaderResources() {
    }

    public static final int[] SHADER_IDS = {
            R.drawable.bg_shader_0,
            R.drawable.bg_shader_1,
            R.drawable.bg_shader_2,
            R.drawable.bg_shader_3,
            R.drawable.bg_shader_4,
            R.drawable.bg_shader_5,
            R.drawable.bg_shader_6,
            R.drawable.bg_shader_7
    };
}
