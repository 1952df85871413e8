/*
 * Runs on a pool thread: it decodes each photo's bitmap from its path and load options, stores it
 * on the photo, then posts UpdateRunnable to the UI thread.
 */
package com.prisario.photoeditor.view.freestyle;

import freestyle.FreestylePhoto;

import java.util.concurrent.ExecutionException;

import loader.BitmapLoader;

public class LoadBitmapsTask implements Runnable {
    public final FreeStyleView freeStyleView;
    public final boolean isRStroke;

    public LoadBitmapsTask(FreeStyleView view, boolean isRStroke) {
        this.freeStyleView = view;
        this.isRStroke = isRStroke;
    }

    public void run() {
        // Sized from the photo count and passed to every load call.
        int threadCount = BitmapLoader.getThreadCount(this.freeStyleView.freestylePhotos.size());
        for (FreestylePhoto freestylePhoto : this.freeStyleView.freestylePhotos) {
            try {
                freestylePhoto.setBitmap(BitmapLoader.loadBitmap(this.freeStyleView.activity, threadCount, freestylePhoto.getPath(), freestylePhoto.getLoadOptions()));
            } catch (ExecutionException e) {
                // A failed load is logged and skipped, and that photo keeps its previous bitmap.
                e.printStackTrace();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        this.freeStyleView.activity.runOnUiThread(new UpdateRunnable(this));
    }
}
