/*
 * Glide callback that, once a background image has loaded, stores its path, bitmap and blur level
 * in the shared configure object of the listener it was built with. It then redraws the
 * background, marks blur as the selected type and opens the blur panel.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class BgImageTarget extends CustomTarget<Bitmap> {
    private final String path;
    private final int index;
    final MultiFitBgGroupListener outer;

    public BgImageTarget(MultiFitBgGroupListener outer, String path, int index) {
        this.outer = outer;
        this.path = path;
        this.index = index;
    }

    public void onBitmapReady(Bitmap bitmap, Transition transition) {
        this.outer.configure.setBgImagePath(this.path);
        this.outer.configure.setBgBitmap(bitmap);
        // index is a blur level, not a list position: the listener passes either the blur seek
        // bar's progress or 2.
        this.outer.configure.setBgBlur(this.index);
        this.outer.activity.refreshBackground();
        this.outer.bgView.selectType(-3);
        // The blur panel is read from the bg view at this point, so the caller must have created
        // it before starting the load. MultiFitBgGroupListener does this.
        this.outer.panelStack.push(MultiFitBgView.getBlurView(this.outer.bgView));
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onBitmapReady((Bitmap) resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }
}
