package com.prisario.photoeditor.manager.save;

import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One save job that SaveManager runs on its saving thread. A subclass writes its pictures in run,
 * adds each written path to savedPaths, tells completionListener once and reports its progress
 * (0 to 100) and its end to progressListener on the main thread.
 */
public abstract class SaveTask implements Runnable {

    /**
     * Follows a task from the main thread: its progress and, last, its end (saved or not).
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onSaveTaskEnd();
    }

    /**
     * Set once the task is cancelled; a running task checks it between its steps.
     */
    public static class CancelToken {
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    protected final CancelToken cancelToken = new CancelToken();
    protected final List<String> savedPaths = new CopyOnWriteArrayList<>();
    protected volatile IPhotoSaveListener completionListener;
    protected volatile int progress;
    protected volatile ProgressListener progressListener;
    /** The folder the pictures are saved in. */
    protected String filePath;

    @Override
    public abstract void run();

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSaveListener(IPhotoSaveListener saveListener) {
        this.completionListener = saveListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 100 once the task has ended, whether or not a picture was written.
     */
    public int getProgress() {
        return progress;
    }

    public List<String> getSavedPaths() {
        return savedPaths;
    }

    public void cancel() {
        cancelToken.cancel();
    }
}
