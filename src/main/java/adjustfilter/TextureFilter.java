package adjustfilter;

import android.graphics.Bitmap;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;

/**
 * Blends a texture over the photo; the knob sets how much of the texture shows.
 */
abstract class TextureFilter extends AdjustItem {

    TextureFilter(Bitmap texture) {
        this(new GPUImageDissolveBlendFilter(0f), texture);
    }

    private TextureFilter(GPUImageDissolveBlendFilter filter, Bitmap texture) {
        super(filter, 0f, 0.6f, 0f, false, filter::setMix);
        filter.setBitmap(texture);
    }
}
