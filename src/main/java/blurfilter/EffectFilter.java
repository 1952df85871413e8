package blurfilter;

import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * A blur effect with a strength from 0 to 100 (50 at first) and the thumbnail the effect list
 * shows.
 */
public abstract class EffectFilter extends GPUImageFilterGroup {
    private final int thumbnailResource;
    private final Strength strength;
    private int progress = 50;

    /**
     * Hands the strength (0 to 1) to the GPU filter.
     */
    protected interface Strength {
        void apply(float strength);
    }

    protected EffectFilter(int thumbnailResource, GPUImageFilter filter, Strength strength) {
        super(Collections.singletonList(filter));
        this.thumbnailResource = thumbnailResource;
        this.strength = strength;
        setProgress(progress);
    }

    public int getThumbnailResource() {
        return thumbnailResource;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        strength.apply(progress / 100f);
    }
}
