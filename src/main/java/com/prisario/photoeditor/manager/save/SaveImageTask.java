/*
 * Saves a bitmap to disk on whatever thread calls run(). It fetches the image from the provider,
 * compresses it into a stream from an OutputWriter, and lets that writer finish the output. On
 * success it records the path, refreshes the media scanner and tells the completion listener. It
 * keeps the progress value, cancel token, saved paths and both listeners in fields from SaveTask.
 * Listener callbacks are posted to the UI thread through UiThreadExecutor.
 */
package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.lb.library.AppContextHolder;
import com.lb.library.UiThreadExecutor;

import media.MediaScanner;
import editor.util.AppSettings;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the bitmap from photoSource to filePath in the format of the setting Picture format
 * (AppSettings.getOutputFormat), under that format's suffix. It reports
 * progress 0, 60, 95 and 100, and the last report always comes from finishTask.
 */
public class SaveImageTask extends SaveTask {

    public Context context;
    public BitmapProvider photoSource;
    public String suffix;

    public SaveImageTask(BitmapProvider photoSource, String filePath, String suffix) {
        this.photoSource = photoSource;
        this.filePath = filePath;
        this.suffix = suffix;
        // The context comes from the app-wide holder, so callers pass no Context.
        this.context = AppContextHolder.getInstance().getContext();
    }

    @Override
    public void run() {
        // Without mounted external storage nothing is written and no completion callback fires;
        // the task just reports 100 and ends.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finishTask();
            return;
        }
        // Set true only when a stream opened, compress returned and the task was not cancelled.
        // The same flag tells writer.close how to finish the output and decides whether the path
        // is reported.
        boolean completed = false;
        updateProgress(0);
        Bitmap image = photoSource.getBitmap();
        // Checked after getBitmap, which may take a while, so a cancel skips the whole write.
        if (cancelToken.isCancelled()) {
            finishTask();
            return;
        }
        updateProgress(60);
        OutputStream out = null;
        int format = AppSettings.getInstance().getOutputFormat();
        SaveOutput output = SaveHelper.createOutput(context, image, filePath, format, null);

        OutputWriter writer;
        // From API 30, when SaveHelper.useMediaStore() is false, FilterPagerItem writes the
        // output; otherwise GlitchPagerItem does. Both wrap the same SaveOutput.
        if (Build.VERSION.SDK_INT >= 30 && !SaveHelper.useMediaStore()) {
            writer = new FilterPagerItem(output);
        } else {
            writer = new GlitchPagerItem(output);
        }
        try {
            out = writer.openStream();
            // A null stream skips compression and leaves completed false, yet 95 is still
            // reported.
            if (out != null) {
                // Quality is 100 in every format.
                image.compress(SaveHelper.FORMATS[format], 100, out);
                // A cancel during compression still leaves the bytes written, but marks the save
                // as not completed.
                completed = !cancelToken.isCancelled();
            }
            updateProgress(95);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on IOException and on a null stream, passing completed so the
            // writer can keep or drop the output.
            writer.close(out, completed);
        }
        if (completed) {
            savedPaths.add(output.getPath());
            MediaScanner.getInstance().refresh();
            if (completionListener != null) {
                completionListener.onSaveComplete(savedPaths);
                // Cleared so this listener fires at most once for this task.
                completionListener = null;
            }
        }
        finishTask();
    }

    /**
     * The value is stored at once on the calling thread. The listener field is read when the
     * posted runnable runs, not when it is posted.
     */
    private void updateProgress(final int progress) {
        this.progress = progress;
        if (progressListener != null) {
            UiThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgressChanged(progress);
                }
            });
        }
    }

    /**
     * Posts progress 100 and then onSaveTaskEnd. The listener is nulled on the UI thread right
     * after the end callback, so later posts see null.
     */
    private void finishTask() {
        updateProgress(100);
        if (progressListener != null) {
            UiThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onSaveTaskEnd();
                    progressListener = null;
                }
            });
        }
    }

}
