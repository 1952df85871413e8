/*
 * Sets up app-wide state when the process starts: the context holder, the activity stack, the
 * photo editor library through FilterManager with the app's callbacks and delegates, and the
 * locale provider. attachBaseContext registers the context before onCreate runs, and onCreate
 * registers it again after AndroidUtil is initialised. A listener on the activity stack compares
 * each new state with the last one. On a move from 0 to 1, when the top activity is not
 * WelcomeActivity, it reloads the media loader and posts an ImagePermissionEvent on the default
 * EventBus. onConfigurationChanged refreshes dark mode and locale before the superclass handles
 * the change.
 */
package com.prisario.collagemakeart.app;

import android.content.Context;
import android.content.res.Configuration;

import com.prisario.base.activity.BApplication;
import com.prisario.collagemakeart.activity.WelcomeActivity;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.ActivityStack;
import com.lb.library.AndroidUtil;
import com.lb.library.DebugConfig;
import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.manager.PhotoEditorCallback;

import event.ImagePermissionEvent;

import java.util.Locale;


import org.greenrobot.eventbus.EventBus;

import helper.PhotoHelper;

import theme.ThemeManager;

import locale.LocaleManager;
import locale.LocaleUtil;

import editor.util.AppSettings;

import config.FilterConfig;

public class App extends BApplication {
    /**
     * Last state reported by the ActivityStack listener. It starts at 0, so the first event with
     * state 1 already counts as a change from 0 to 1.
     */
    private int foregroundState;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContextHolder.getInstance().init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dark mode and locale are refreshed before super runs, so the superclass only sees the
        // configuration after LocaleManager has updated it.
        ThemeManager.getInstance().refreshSystemDark();
        LocaleManager.updateConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化
        AndroidUtil.init(this, 1264625317);
        DebugConfig.DEBUG = false;
        // attachBaseContext already made this call; here it is repeated with the same instance
        // after AndroidUtil and DebugConfig are set.
        AppContextHolder.getInstance().init(this);
        ActivityStack.getInstance().init(this);
        // 设置状态监听
        ActivityStack.getInstance().addListener(new ActivityStack.ActivityStackListener() {
            @Override
            public void onStateChanged(ActivityStack.ActivityEvent activityEvent) {
                // Example: the previous state is 0, the event reports 1 and MainActivity is on
                // top, so media reloads and the event is posted. With WelcomeActivity on top, both
                // are skipped.
                if (foregroundState == 0 && activityEvent.getState() == 1 && !(ActivityStack.getInstance().getTopActivity() instanceof WelcomeActivity)) {
                    FilterManager.getInstance().getMediaLoader().reload();
                    EventBus.getDefault().post(new ImagePermissionEvent());
                }
                // Updated on every event, even when the check above fails, so the next event is
                // compared with this one.
                foregroundState = activityEvent.getState();
            }
        });
        // FilterManager has to be initialised before PhotoHelper.prepare below, and before any
        // activity opens an editor with these delegates.
        FilterManager.init(this, new FilterConfig()
                .setType(221)
                .setEnabled(true)
                .setActive(true)
                .setCallback(new PhotoEditorCallback() {
                    @Override
                    public void execute() {
                        // The library calls this back; it runs prepare, refresh and update on
                        // PhotoHelper in that order.
                        PhotoHelper.prepare(App.this);
                        PhotoHelper.refresh(App.this);
                        PhotoHelper.update(App.this);
                    }
                })
                .setPhotoSelectCallback(new AppPhotoSelectCallback()).setGoShareDelegate(new AppGoShareDelegate())
                .setGoHomeDelegate(new AppGoHomeDelegate())
        );
        PhotoHelper.prepare(this);
        // LocaleManager asks this provider for values when it updates a configuration; both
        // answers are read again on every call.
        LocaleManager.setLocaleProvider(new LocaleManager.LocaleProvider() {
            @Override
            public Locale getLocale() {
                return LocaleUtil.getLocale(App.this);
            }

            @Override
            public boolean isUseEnglish() {
                return AppSettings.getInstance().isUseEnglishLanguage();
            }
        });
        // A copy of the current configuration is passed, so LocaleManager edits a new object and
        // not the one the resources return.
        LocaleManager.updateConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
