package com.prisario.photoeditor.manager;

import android.app.Application;

import config.FilterConfig;

/**
 * The editor module's entry: the app hands it its config once at start (init), and the screens
 * read the config and the app's callbacks through getInstance().
 */
public class FilterManager {

    /** True hides the navigation bar on the editor screens. */
    public static boolean HIDE_NAVIGATION_BAR = false;
    /** True when the user has a subscription; the billing stand-in never grants one. */
    public static boolean hasSubscribe = false;
    /** Whether the purchase / VIP entries are offered. */
    public static boolean purchaseEntryVisible = true;
    /** True while VIP is active; the billing stand-in never grants it. */
    public static boolean isEnabled = false;
    /** Whether a download of a resource shows its progress dialog. */
    public static boolean downloadDialogEnabled = true;
    /** Whether the online resources have been loaded. */
    public static boolean loaded = false;

    private static volatile FilterManager instance;

    private FilterConfig config = new FilterConfig();

    private FilterManager() {
    }

    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application, FilterConfig config) {
        FilterManager manager = getInstance();
        manager.config = config;
    }

    public FilterConfig getConfig() {
        return config;
    }

    /** The app's handler of picked photos. */
    public IPhotoSelectCallback getPhotoSelectCallback() {
        return config.getPhotoSelectCallback();
    }
}
