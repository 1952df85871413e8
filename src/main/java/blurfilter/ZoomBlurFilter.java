/*
 * Zoom blur effect whose blur size is three times the strength: progress 50 gives 1.5, and
 * progress 100 gives 3.
 */
package blurfilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

public class ZoomBlurFilter extends EffectFilter {

    public ZoomBlurFilter(Context context, int thumbnailResource) {
        this(thumbnailResource, new GPUImageZoomBlurFilter());
    }

    private ZoomBlurFilter(int thumbnailResource, GPUImageZoomBlurFilter filter) {
        super(thumbnailResource, filter, strength -> filter.setBlurSize(strength * 3f));
    }
}
