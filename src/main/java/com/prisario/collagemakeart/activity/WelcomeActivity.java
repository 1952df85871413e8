/*
 * Shows a full-screen splash that starts ads, marks the app as started and, after 1.5 seconds,
 * shows an entry ad and then moves on to MainActivity. preloadData posts a delayed message 0 to
 * the handler, and handling it triggers the ad and the transition. Pending handler messages are
 * cleared both when the transition begins and in onDestroy, so the delayed message can't fire
 * after the activity is gone.
 */
package com.prisario.collagemakeart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppStatus;

import ads.AdHelper;
import res.Layouts;

public class WelcomeActivity extends BaseActivity {

    /**
     * Delay in milliseconds before message 0 triggers the ad and the transition.
     */
    private static final int INTERVAL_TIME = 1500;

    private final Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                openMainActivityWithAds();
            }
        }
    };

    @Override
    public boolean hideNavigationBar() {
        return true;
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public boolean isFirstActivity() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return Layouts.activityWelcome;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        AdHelper.init(getApplicationContext());
        preloadData();
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // A launch that isn't the task root while the app is already marked started ends itself
        // instead of showing the splash again.
        if (!isTaskRoot() && AppStatus.getInstance().isStarted()) {
            AndroidUtil.end(this);
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    private void openMainActivityWithAds() {
        // Clearing pending messages first keeps the transition from running twice.
        handler.removeCallbacksAndMessages(null);
        AdHelper.showEnterAd(this, new Runnable() {
            @Override
            public void run() {
                // MainActivity is started before this activity ends, and only after the entry ad's
                // callback runs.
                AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
                AndroidUtil.end(WelcomeActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void preloadData() {
        // The started flag ensures onAppStart runs once per app status, not on every splash
        // launch.
        if (!AppStatus.getInstance().isStarted()) {
            AppStatus.getInstance().setStarted(true);
            AdHelper.onAppStart(getApplication());
        }
        handler.sendEmptyMessageDelayed(0, INTERVAL_TIME);
    }
}
