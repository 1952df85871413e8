package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.c_2;

import transition.GlideTransition;

/**
 * Glide target for the blur branch. It applies the loaded image at blur level index, checks blur
 * (-3) and only then opens the blur panel.
 */
public class BgImageTarget extends c_2 {
    private final String path;
    private final int index;
    final MultiFitBgGroupListener outer;

    public BgImageTarget(MultiFitBgGroupListener outer, String path, int index) {
        this.outer = outer;
        this.path = path;
        this.index = index;
    }

    public void onBitmapReady(Bitmap bitmap, GlideTransition transition) {
        this.outer.configure.setBgImagePath(this.path);
        this.outer.configure.setBgBitmap(bitmap);
        this.outer.configure.setBgBlur(this.index);
        this.outer.activity.refreshBackground();
        this.outer.bgView.selectType(-3);
        // The blur view is never null here, because the listener creates it before starting the
        // load.
        this.outer.panelStack.push(MultiFitBgView.getBlurView(this.outer.bgView));
    }

    @Override
    public void d(Object resource, GlideTransition transition) {
        // The resource is cast, so it must be a Bitmap.
        onBitmapReady((Bitmap) resource, transition);
    }

    @Override
    public void i(Drawable drawable) {

    }
}
