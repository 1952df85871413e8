/*
 * Wraps the library's GPUImageView when GlStandIn.hasGlContext reports a GL context: it fills the
 * frame with that view and builds a GpuImage on its GPUImage. Otherwise no surface is added, and
 * GpuImage is built with null. Image and filter calls always go to gpuImage; ratio, background and
 * render calls go to the surface and are skipped without one. setFilter requests a render so the
 * change shows at once.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gpuimage.GlStandIn;
import gpuimage.GpuImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Shows a photo drawn through a GPU filter, as the library's GPUImageView does, which it holds
 * where a GL context can be had. getGPUImage() reads the filtered photo back.
 */
public class GPUImageView extends FrameLayout {
    /**
     * Null when no GL context was found; every surface call checks for it.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImageView surface;
    private final GpuImage gpuImage;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (GlStandIn.hasGlContext(context)) {
            surface = new jp.co.cyberagent.android.gpuimage.GPUImageView(context);
            addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            gpuImage = new GpuImage(surface.getGPUImage());
        } else {
            // Without a surface there is no library GPUImage to wrap, so GpuImage receives null.
            gpuImage = new GpuImage((jp.co.cyberagent.android.gpuimage.GPUImage) null);
        }
    }

    public GpuImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return gpuImage.getFilter();
    }

    /**
     * Width over height of the drawn photo.
     */
    public void setRatio(float ratio) {
        if (surface != null) {
            surface.setRatio(ratio);
        }
    }

    /**
     * Forwards red, green and blue as floats to the library view; nothing happens without a
     * surface.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        if (surface != null) {
            surface.setBackgroundColor(red, green, blue);
        }
    }

    public void requestRender() {
        if (surface != null) {
            surface.requestRender();
        }
    }
}
