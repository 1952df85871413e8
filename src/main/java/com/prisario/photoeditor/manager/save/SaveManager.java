package com.prisario.photoeditor.manager.save;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The save queue: tasks run one at a time, in the order they were added, on one saving thread.
 */
public class SaveManager {

    private static final SaveManager INSTANCE = new SaveManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "save");
        }
    });
    private volatile SaveTask lastTask;

    private SaveManager() {
    }

    public static SaveManager getInstance() {
        return INSTANCE;
    }

    public void addTask(SaveTask task) {
        lastTask = task;
        executor.execute(task);
    }

    /**
     * The task added last: the one whose result the share screen shows.
     */
    public SaveTask getLastTask() {
        return lastTask;
    }
}
