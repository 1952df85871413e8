package com.lb.library;

/**
 * Whether the app has already gone through its start screen in this process.
 */
public final class AppStatus {

    private static final AppStatus INSTANCE = new AppStatus();

    private volatile boolean started;

    private AppStatus() {
    }

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
