package com.prisario.photoeditor.fragment;

import android.graphics.Bitmap;

import com.welmerix.crop.CropConfig;

/**
 * Loads the picture for CropFragment off the main thread: a copy of the picture that the kept crop
 * was taken from, so that config can resume on it. CropLoadCompleteRunnable then shows it on the
 * main thread.
 */
public class CropLoadTask implements Runnable {
    public final CropFragment fragment;
    public final CropConfig config;

    public CropLoadTask(CropFragment fragment, CropConfig config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void run() {
        Bitmap source = fragment.mActivity.getCropSourceBitmap();
        fragment.currentBitmap = source.copy(Bitmap.Config.ARGB_8888, false);
        fragment.mActivity.runOnUiThread(new CropLoadCompleteRunnable(this));
    }
}
