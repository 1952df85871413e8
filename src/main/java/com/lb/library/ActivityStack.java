/*
 * Lifecycle callbacks registered on the Application by init. They keep one shared list of living
 * activities and a count of started ones. Created activities are appended, resumed ones move to
 * the end and destroyed ones are removed, so getTopActivity returns the last one resumed. When the
 * started count goes from 0 to 1, or back to 0, each listener gets a foreground or background
 * event.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's living activities in order (the last resumed on top) and tells listeners
 * when the app goes to the foreground (its first started activity) or to the background (its
 * last stopped one).
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_BACKGROUND = 0;
    public static final int STATE_FOREGROUND = 1;

    public interface ActivityStackListener {
        void onStateChanged(ActivityEvent event);
    }

    public static final class ActivityEvent {
        private final int state;

        ActivityEvent(int state) {
            this.state = state;
        }

        /**
         * {@link #STATE_FOREGROUND} or {@link #STATE_BACKGROUND}.
         */
        public int getState() {
            return state;
        }
    }

    /**
     * Created eagerly when the class loads; every caller shares it.
     */
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityStackListener> listeners = new ArrayList<>();
    private Application application;
    private int startedCount;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Calling again with the same application does nothing; a different one unregisters the old
     * and resets the list and count. Activities created before init are never listed.
     */
    public void init(Application application) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        activities.clear();
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ActivityStackListener listener) {
        // A listener added twice is kept once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * A copy, bottom first.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    private void dispatch(int state) {
        ActivityEvent event = new ActivityEvent(state);
        // Iterates over a copy, so a listener may add listeners while the event is being sent.
        for (ActivityStackListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list only once.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from zero to one started activity reports foreground.
        if (startedCount == 1) {
            dispatch(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count going below zero when a stop arrives for an activity started
        // before init.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                dispatch(STATE_BACKGROUND);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
