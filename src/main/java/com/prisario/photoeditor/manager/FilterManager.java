package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import config.FilterConfig;
import filterdata.FilterCollection;
import gallery.MediaLoader;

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

    /** The Intent extras under which the editor and the multi-fit screen get their params. */
    public static final String EXTRA_EDITOR_PARAMS = "extra_editor_params";
    public static final String EXTRA_MULTI_FIT_PARAMS = "extra_multi_fit_params";
    private static final String ACTIVITY_PACKAGE = "com.prisario.photoeditor.activity.";

    private FilterConfig config = new FilterConfig();
    private MediaLoader mediaLoader;
    private FilterCollection filterCollection;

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

    /** The filter sets, filters and glitch effects that the filter panels offer. */
    public synchronized FilterCollection getFilterCollection() {
        if (filterCollection == null) {
            filterCollection = new FilterCollection();
        }
        return filterCollection;
    }

    /** The device's photos and albums. */
    public synchronized MediaLoader getMediaLoader() {
        if (mediaLoader == null) {
            mediaLoader = new MediaLoader(AppContextHolder.getInstance().getContext());
        }
        return mediaLoader;
    }

    /** Opens the photo picker; the callback gets the picked photos. */
    public static void openPhotoSelect(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        PhotoSelectActivity.openActivity(activity, requestCode, callback, params);
    }

    public static void openCollage(Activity activity, int requestCode, CollageParams params) {
        open(activity, requestCode, "CollageActivity", CollageParams.EXTRA_COLLAGE_PARAMS, params);
    }

    public static void openEditor(Activity activity, int requestCode, EditorParams params) {
        open(activity, requestCode, "PhotoEditorActivity", EXTRA_EDITOR_PARAMS, params);
    }

    public static void openFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        open(activity, requestCode, "FreestyleActivity", FreestyleParams.KEY_PARAMS, params);
    }

    public static void openStitch(Activity activity, int requestCode, StitchParams params) {
        open(activity, requestCode, "StitchActivity", StitchParams.EXTRA_PARAMS, params);
    }

    public static void openMultiFit(Activity activity, int requestCode, MultiFitParams params) {
        open(activity, requestCode, "MultiFitActivity", EXTRA_MULTI_FIT_PARAMS, params);
    }

    /**
     * Starts an editor screen by its name, with its params, for a result; the editors are named
     * rather than referenced so that this class does not depend on them.
     */
    private static void open(Activity activity, int requestCode, String activityName, String key, Parcelable params) {
        Intent intent = new Intent();
        intent.setClassName(activity, ACTIVITY_PACKAGE + activityName);
        intent.putExtra(key, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
