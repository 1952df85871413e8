/*
 * Keeps a process-wide undo and redo history of drawing snapshots, stored as file paths in a Draw
 * folder under the cache directory. pushBitmap copies a bitmap, records a new path on the undo
 * stack, drops the redo history and writes the copy to disk on a background executor. undo and
 * redo move paths between the stacks and return the path to show. An optional listener receives
 * both stack sizes after push, undo, redo and cleanupAndNotify.
 */
package com.welmerix.draw;

import android.graphics.Bitmap;

import com.lb.library.FileUtil;

import executor.BackgroundExecutor;
import util.BitmapSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DrawHistory {


    public Stack<String> undoPaths;
    public Stack<String> redoPaths;
    public OnStackChangedListener listener;
    public String cacheDir;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile DrawHistory instance;

    public DrawHistory() {
        cacheDir = FileUtil.getCacheDirectory().concat("Draw").concat(File.separator);
        undoPaths = new Stack<>();
        redoPaths = new Stack<>();
    }

    public static DrawHistory getInstance() {
        if (instance == null) {
            synchronized (DrawHistory.class) {
                if (instance == null) {
                    instance = new DrawHistory();
                }
            }
        }
        return instance;
    }

    public interface OnStackChangedListener {
        void onStackChanged(int undoLength, int redoLength);
    }

    public void clearAll() {
        undoPaths.clear();
        redoPaths.clear();
        setListener(null);
        // Deletes the whole cache folder off the calling thread. The listener is also dropped, so
        // later users must set their own.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.delete(new File(cacheDir));
            }
        });
    }

    public final void deleteUndoFiles() {
        if (undoPaths.size() == 0) return;
        // Paths are copied to a list before the stack is cleared, so the background deletion works
        // on its own snapshot.
        final List<File> files = new ArrayList<>();
        for (String path : undoPaths) {
            files.add(new File(path));
        }
        undoPaths.clear();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    if (file.exists()) {
                        FileUtil.delete(file);
                    }
                }
            }
        });
    }

    public void cleanupAndNotify() {
        deleteRedoFiles();
        deleteUndoFiles();
        if (listener != null) {
            listener.onStackChanged(undoPaths.size(), redoPaths.size());
        }
    }

    public final void deleteRedoFiles() {
        if (redoPaths.size() == 0) return;
        final List<File> files = new ArrayList<>();
        for (String path : redoPaths) {
            files.add(new File(path));
        }
        redoPaths.clear();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    if (file.exists()) {
                        FileUtil.delete(file);
                    }
                }
            }
        });
    }


    public final String createTempFileName() {
        // The name combines the current time in milliseconds with the undo depth before the push,
        // so with three existing snapshots it ends in _3.tmp.
        String filename = "draw_" + System.currentTimeMillis() + "_" + undoPaths.size() + ".tmp";
        return cacheDir.concat(filename);
    }


    public synchronized void pushBitmap(Bitmap bitmap) {
        // A mutable ARGB_8888 copy is saved, so the caller can keep drawing on the original while
        // the write runs.
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final String fileName = createTempFileName();
        undoPaths.push(fileName);
        // A new snapshot makes the redo history unreachable, so its files are deleted.
        deleteRedoFiles();
        if (listener != null) {
            listener.onStackChanged(undoPaths.size(), redoPaths.size());
        }
        // the snapshot is written to disk in the background
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BitmapSaver.save(copy, fileName);
            }
        });
    }

    public String redo() {
        // Stack.pop throws EmptyStackException on an empty stack, so callers must check for redo
        // entries first; the same holds for undo.
        String newPath = redoPaths.pop();
        undoPaths.push(newPath);
        if (listener != null) {
            listener.onStackChanged(undoPaths.size(), redoPaths.size());
        }
        return newPath;
    }

    public void setListener(OnStackChangedListener listener) {
        this.listener = listener;
    }

    public String undo() {
        String newPath = undoPaths.pop();
        redoPaths.push(newPath);
        if (listener != null) {
            listener.onStackChanged(undoPaths.size(), redoPaths.size());
        }
        // Returns the snapshot now on top, or null when no earlier snapshot remains. After two
        // pushes, one undo returns the first path and a second undo returns null.
        if (undoPaths.size() == 0) return null;
        return undoPaths.peek();
    }
}
