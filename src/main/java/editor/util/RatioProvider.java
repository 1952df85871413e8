package editor.util;

import android.content.Context;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The aspect ratios the editors offer and the matte (texture) backgrounds.
 */
public final class RatioProvider {

    /** The matte backgrounds, in the order their index is saved in drafts. */
    public static final int[] MATTE_DRAWABLE_IDS = {
            R.drawable.bg_shader_0, R.drawable.bg_shader_1, R.drawable.bg_shader_2, R.drawable.bg_shader_3,
            R.drawable.bg_shader_4, R.drawable.bg_shader_5, R.drawable.bg_shader_6, R.drawable.bg_shader_7
    };

    private RatioProvider() {
    }

    /**
     * A new list each call (entries are changed by the screens). Position 0 is the custom ratio
     * (its size is edited), position 1 the free ratio (no fixed ratio, size -1), then the fixed
     * ratios; 1:1 at index 3 is the default.
     */
    public static List<RatioEntity> getRatios(Context context) {
        List<RatioEntity> ratios = new ArrayList<>();
        ratios.add(new RatioEntity(0, context.getString(R.string.ratio_other), R.drawable.ratio_other, 1, 1));
        ratios.add(new RatioEntity(1, context.getString(R.string.ratio_free), R.drawable.ratio_other, -1, -1));
        ratios.add(new RatioEntity(2, "4:5", R.drawable.ratio4to5, 4, 5));
        ratios.add(new RatioEntity(3, "1:1", R.drawable.ratio1to1, 1, 1));
        ratios.add(new RatioEntity(4, "5:4", R.drawable.ratio5to4, 5, 4));
        ratios.add(new RatioEntity(5, "3:4", R.drawable.ratio3to4, 3, 4));
        ratios.add(new RatioEntity(6, "4:3", R.drawable.ratio4to3, 4, 3));
        ratios.add(new RatioEntity(7, "9:16", R.drawable.ratio9to16, 9, 16));
        ratios.add(new RatioEntity(8, "16:9", R.drawable.ratio16to9, 16, 9));
        return ratios;
    }
}
