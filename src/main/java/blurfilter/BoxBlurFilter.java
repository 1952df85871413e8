/*
 * Box blur effect whose blur size is six times EffectFilter's 0 to 1 strength, so the starting
 * progress of 50 gives 3.
 */
package blurfilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;

public class BoxBlurFilter extends EffectFilter {

    public BoxBlurFilter(Context context, int thumbnailResource) {
        this(thumbnailResource, new GPUImageBoxBlurFilter());
    }

    private BoxBlurFilter(int thumbnailResource, GPUImageBoxBlurFilter filter) {
        super(thumbnailResource, filter, strength -> filter.setBlurSize(strength * 6f));
    }
}
