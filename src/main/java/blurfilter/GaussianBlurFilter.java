/*
 * Gaussian blur effect whose blur size is six times the strength: progress 50 gives strength 0.5
 * and size 3, and progress 100 gives 6.
 */
package blurfilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class GaussianBlurFilter extends EffectFilter {

    public GaussianBlurFilter(Context context, int thumbnailResource) {
        this(thumbnailResource, new GPUImageGaussianBlurFilter());
    }

    private GaussianBlurFilter(int thumbnailResource, GPUImageGaussianBlurFilter filter) {
        super(thumbnailResource, filter, strength -> filter.setBlurSize(strength * 6f));
    }
}
