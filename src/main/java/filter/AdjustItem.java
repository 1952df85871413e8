package filter;

import java.util.Collections;
import java.util.List;

import imagefilter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A GPU filter with one 0-100 knob, its intensity. The knob moves the kind's value between its
 * minimum and maximum: linearly for a one-sided kind, and for a two-sided kind with the neutral
 * default at 50 and each half of the knob covering one side. The plain AdjustItem draws the
 * photo unchanged; its value is a strength from 0 to 1 that starts full.
 */
public class AdjustItem extends GPUImageFilterGroup {
    public static final int MAX_INTENSITY = 100;
    private static final int HALF = MAX_INTENSITY / 2;

    private final float minValue;
    private final float maxValue;
    private final float defaultValue;
    private final boolean twoSided;
    private final ValueSetter setter;
    private float value;
    private int thumbResId;
    private int name;

    /**
     * Hands a new value to the GPU filter.
     */
    protected interface ValueSetter {
        void setValue(float value);
    }

    public AdjustItem() {
        this(new GPUImageFilter(), 0f, 1f, 1f, false, null);
    }

    protected AdjustItem(GPUImageFilter filter, float minValue, float maxValue, float defaultValue, boolean twoSided,
                         ValueSetter setter) {
        this(Collections.singletonList(filter), minValue, maxValue, defaultValue, twoSided, setter);
    }

    /**
     * setter is null for items whose value sets nothing.
     */
    protected AdjustItem(List<? extends GPUImageFilter> filters, float minValue, float maxValue, float defaultValue,
                         boolean twoSided, ValueSetter setter) {
        super(filters);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.twoSided = twoSided;
        this.setter = setter;
        this.value = defaultValue;
    }

    protected final void setLabel(int thumbResId, int name) {
        this.thumbResId = thumbResId;
        this.name = name;
    }

    /**
     * The thumbnail drawable, 0 for kinds that the lists draw from their own resources.
     */
    public int getThumbResId() {
        return thumbResId;
    }

    /**
     * The name's string resource, 0 for kinds that the lists name from their own resources.
     */
    public int getName() {
        return name;
    }

    public boolean isTwoSided() {
        return twoSided;
    }

    public float getValue() {
        return value;
    }

    public int getIntensity() {
        return toIntensity(value);
    }

    public int getDefaultIntensity() {
        return toIntensity(defaultValue);
    }

    public void setIntensity(int intensity) {
        if (twoSided) {
            value = intensity < HALF
                    ? defaultValue - (defaultValue - minValue) * (HALF - intensity) / HALF
                    : defaultValue + (maxValue - defaultValue) * (intensity - HALF) / HALF;
        } else {
            value = minValue + (maxValue - minValue) * intensity / MAX_INTENSITY;
        }
        if (setter != null) {
            setter.setValue(value);
        }
    }

    private int toIntensity(float v) {
        if (!twoSided) {
            return Math.round((v - minValue) / (maxValue - minValue) * MAX_INTENSITY);
        }
        if (v < defaultValue) {
            return HALF - Math.round((defaultValue - v) / (defaultValue - minValue) * HALF);
        }
        return HALF + Math.round((v - defaultValue) / (maxValue - defaultValue) * HALF);
    }

    /**
     * Names this item and its value, so that a changed value gives a new key.
     */
    public String getKey() {
        return getClass().getName() + '@' + System.identityHashCode(this) + '=' + value;
    }
}
