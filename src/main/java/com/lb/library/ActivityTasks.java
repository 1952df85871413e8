package com.lb.library;

/**
 * Tasks that an activity runs once it is resumed (BaseActivity.runAfterResumed).
 */
public final class ActivityTasks {

    private ActivityTasks() {
    }

    /**
     * A task with a name: while it waits for the resume, a newer task of the same name takes its
     * place, so that it runs once.
     */
    public abstract static class NamedTask implements Runnable {
        public final String name;

        public NamedTask(String name) {
            this.name = name;
        }
    }
}
