package filterdata;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * A colour filter given by a colour matrix: each output channel is a sum of the input red, green
 * and blue plus an offset. The intensity mixes it with the photo.
 */
class MatrixFilter extends AdjustItem {
    MatrixFilter(int thumbResId, int name, float[] red, float[] green, float[] blue) {
        this(new GPUImageColorMatrixFilter(1f, new float[]{
                red[0], red[1], red[2], red[3],
                green[0], green[1], green[2], green[3],
                blue[0], blue[1], blue[2], blue[3],
                0f, 0f, 0f, 1f}));
        setLabel(thumbResId, name);
    }

    private MatrixFilter(GPUImageColorMatrixFilter filter) {
        super(filter, 0f, 1f, 1f, false, filter::setIntensity);
    }
}
