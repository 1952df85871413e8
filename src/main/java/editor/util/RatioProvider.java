package editor.util;

import android.content.Context;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adjustfilter.BrightnessAdjustItem;
import adjustfilter.ContrastAdjustItem;
import adjustfilter.ExposureAdjustItem;
import adjustfilter.HighlightShadowAdjustItem;
import adjustfilter.SaturationAdjustItem;
import adjustfilter.SharpenAdjustItem;
import adjustfilter.VignetteAdjustItem;
import filter.AdjustItem;
import filter.ColorTemperatureAdjustItem;
import filter.HueAdjustItem;

/**
 * The aspect ratios the editors offer, the matte (texture) backgrounds and the adjustments with
 * their icons and names.
 */
public final class RatioProvider {

    /** The matte backgrounds, in the order their index is saved in drafts. */
    public static final int[] MATTE_DRAWABLE_IDS = {
            R.drawable.bg_shader_0, R.drawable.bg_shader_1, R.drawable.bg_shader_2, R.drawable.bg_shader_3,
            R.drawable.bg_shader_4, R.drawable.bg_shader_5, R.drawable.bg_shader_6, R.drawable.bg_shader_7
    };

    /** Icons and names of the adjustments, in the order of getAdjustItems. */
    private static final Integer[] ADJUST_ICONS = {
            R.drawable.ic_adjust_brightness, R.drawable.ic_adjust_contrast, R.drawable.ic_adjust_hue,
            R.drawable.ic_adjust_saturation, R.drawable.ic_adjust_exposure, R.drawable.ic_adjust_highlight_shadow,
            R.drawable.ic_adjust_temperature, R.drawable.ic_adjust_vignette, R.drawable.ic_adjust_sharpen
    };
    private static final Integer[] ADJUST_NAMES = {
            R.string.adjust_brightness, R.string.adjust_contrast, R.string.adjust_hue,
            R.string.adjust_saturation, R.string.adjust_exposure, R.string.adjust_highlight_shadow,
            R.string.adjust_temperature, R.string.adjust_vignette, R.string.adjust_sharpen
    };

    private RatioProvider() {
    }

    /**
     * A new set of adjustments at their defaults each call, so that every photo keeps its own
     * values.
     */
    public static List<AdjustItem> getAdjustItems(Context context) {
        List<AdjustItem> items = new ArrayList<>();
        items.add(new BrightnessAdjustItem());
        items.add(new ContrastAdjustItem());
        items.add(new HueAdjustItem());
        items.add(new SaturationAdjustItem());
        items.add(new ExposureAdjustItem());
        items.add(new HighlightShadowAdjustItem());
        items.add(new ColorTemperatureAdjustItem());
        items.add(new VignetteAdjustItem());
        items.add(new SharpenAdjustItem());
        return items;
    }

    /**
     * The icons of getAdjustItems, with the tone curve's first when withCurve (the single-photo
     * editor's list starts with the curve).
     */
    public static List<Integer> getThumbIds(boolean withCurve) {
        return withCurve(R.drawable.ic_adjust_curve, ADJUST_ICONS, withCurve);
    }

    /** The names of getAdjustItems, with the tone curve's first when withCurve. */
    public static List<Integer> getNameIds(boolean withCurve) {
        return withCurve(R.string.adjust_curve, ADJUST_NAMES, withCurve);
    }

    private static List<Integer> withCurve(int curve, Integer[] ids, boolean withCurve) {
        List<Integer> list = new ArrayList<>();
        if (withCurve) {
            list.add(curve);
        }
        list.addAll(Arrays.asList(ids));
        return list;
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
