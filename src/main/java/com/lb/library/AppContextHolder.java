/*
 * Keeps one Application in an eagerly created singleton so code without a context can reach it.
 * init must run first: until then getApplication and getContext return null, and afterwards both
 * return the same object.
 */
package com.lb.library;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application so that code without a context can reach it.
 */
public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Application application;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }
}
