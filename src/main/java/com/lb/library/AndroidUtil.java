package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and ends activities.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * Installs the application in {@link AppContextHolder}. The id names the app to the
     * library and has no further use here.
     */
    public static void init(Application application, int appId) {
        AppContextHolder.getInstance().init(application);
    }

    public static void start(Context context, Class<? extends Activity> activityClass) {
        start(context, new Intent(context, activityClass));
    }

    /**
     * A context that is no activity starts the intent in a new task.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
