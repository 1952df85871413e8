package com.prisario.base.activity;

import android.app.Application;
import android.content.Context;

/**
 * Base application. Subclasses override attachBaseContext, onConfigurationChanged and onCreate and
 * call super in each.
 */
public class BApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
