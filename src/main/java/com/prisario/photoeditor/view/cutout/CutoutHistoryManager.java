package com.prisario.photoeditor.view.cutout;

import com.lb.library.FileUtil;
import com.welmerix.draw.DrawHistory;

import java.io.File;

/**
 * The cut-out's undo and redo: the masks after each stroke, kept as files the way DrawHistory
 * keeps drawings, in a folder of their own. A null path stands for the untouched picture.
 */
public class CutoutHistoryManager extends DrawHistory {
    private static volatile CutoutHistoryManager instance;

    private CutoutHistoryManager() {
        cacheDir = FileUtil.getCacheDirectory().concat("Cutout").concat(File.separator);
    }

    public static CutoutHistoryManager getInstance() {
        if (instance == null) {
            synchronized (CutoutHistoryManager.class) {
                if (instance == null) {
                    instance = new CutoutHistoryManager();
                }
            }
        }
        return instance;
    }

    public void setStackListener(OnStackChangeListener listener) {
        setListener(listener);
    }

    /** The mask to show after undoing the last stroke. */
    public String getUndoCachePath() {
        return undo();
    }

    /** The mask to show after redoing the last undone stroke. */
    public String getRedoCachePath() {
        return redo();
    }

    /** Forgets every step and its file, and the listener. */
    public void release() {
        clearAll();
    }

    public interface OnStackChangeListener extends OnStackChangedListener {
    }
}
