/*
 * Glide target that finishes the blur switch started by BgItemListener. When the bitmap arrives,
 * it becomes FitView's blur source with the stored strength and path. The panel selection then
 * becomes blur (-3) and the shared blur panel is shown.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class BlurImageTarget extends CustomTarget<Bitmap> {
    public final BgItemListener listener;
    public final int progress;
    public final String imagePath;

    public BlurImageTarget(BgItemListener listener, int progress, String imagePath) {
        this.listener = listener;
        this.progress = progress;
        this.imagePath = imagePath;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideTransition) {
        listener.fitView.setBlurBg(resource);
        listener.fitView.setBlurProgress(progress);
        listener.fitView.setBlurImagePath(imagePath);
        listener.backgroundView.setSelectedIndex(-3);
        listener.container.showPanel(FitBackgroundView.getBlurView(listener.backgroundView));
    }

    /**
     * Nothing to release, since this target holds no bitmap of its own.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
