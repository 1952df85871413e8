package gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A photo and the GPU filter it is drawn with. The library's GPUImage renders it; where no GL
 * context can be had, GlStandIn stands in for the read-back.
 */
public class GpuImage {
    private final GPUImage renderer;
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GpuImage(Context context) {
        this(GlStandIn.hasGlContext(context) ? new GPUImage(context) : null);
    }

    /**
     * renderer is null where no GL context can be had.
     */
    public GpuImage(GPUImage renderer) {
        this.renderer = renderer;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        if (renderer != null) {
            renderer.setImage(image);
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        if (renderer != null) {
            renderer.setFilter(filter);
        }
    }

    /** The filter the photo is drawn with. */
    public GPUImageFilter getFilter() {
        return filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (renderer == null) {
            return GlStandIn.readBack(image, filter);
        }
        return renderer.getBitmapWithFilterApplied();
    }
}
