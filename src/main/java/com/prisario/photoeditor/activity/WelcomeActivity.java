/*
 * Launch screen that checks storage permissions, runs preloading and then hands off to
 * MainActivity through a_2.h after a delay. When the permissions are already held, bindView goes
 * straight to preloadData. Otherwise a request is made, and the flow resumes through
 * onPermissionsGranted, onPermissionsDenied or onActivityResult. preloadData posts message 0 with
 * a delay, and its arrival starts MainActivity and ends this screen.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.a_2;
import com.prisario.photoeditor.utils.p_2;
import com.lb.library.AndroidUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.c_2;

import java.util.List;

import p3.b_2;

import tool.photo.collage.maker.photoeditor.R;

public class WelcomeActivity extends BaseActivity {
    /**
     * Milliseconds between preloadData and message 0: 1500 ms is 1.5 s.
     */
    private static final int INTERVAL_TIME = 1500;
    private static final int REQUEST_CODE_FOR_STORAGE = 1;

    /**
     * Bound to the looper of the thread that creates the activity. Only what == 0 is handled;
     * other messages are ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openMainActivityWithAds();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        checkPermissions();
    }

    /**
     * make sure that the external storage is accessible
     */
    private void checkPermissions() {
        // Runs on every bindView, before permissions are checked.
        a_2.b(getApplicationContext());
        String[] permissions = STORAGE_PERMISSIONS;
        if (!c_2.a(this, permissions)) {
            CommenMaterialDialog.Builder dialogBuilder = p_2.c(this);
            c_2.e(new com.lb.library.permission.d_2.b_2(this, REQUEST_CODE_FOR_STORAGE, permissions).b(dialogBuilder).a());
        } else {
            preloadData();
        }
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // When this instance is not the task root and com.lb.library.a_2.b().h() returns true, it
        // ends itself before any content view is set and returns true.
        if (!isTaskRoot()) {
            if (com.lb.library.a_2.b().h()) {
                AndroidUtil.end(this);
                return true;
            }
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the request, the flow continues if the permissions are now held and ends
        // the screen otherwise.
        if (requestCode == REQUEST_CODE_FOR_STORAGE) {
            if (c_2.a(this, STORAGE_PERMISSIONS)) {
                preloadData();
            } else {
                AndroidUtil.end(this);
            }
        }
    }

    private void openMainActivityWithAds() {
        // Removes any other queued message 0, such as one from a second preloadData call, so a
        // later message does not start MainActivity again.
        handler.removeCallbacksAndMessages(null);
        a_2.h(WelcomeActivity.this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
                AndroidUtil.end(WelcomeActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message so it cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // preload data
    private void preloadData() {
        // o(true) and a_2.c(getApplication()) run only when com.lb.library.a_2.b().h() returns
        // false; the same h() check is used in interceptBeforeSetContentView.
        if (!com.lb.library.a_2.b().h()) {
            com.lb.library.a_2.b().o(true);
            a_2.c(getApplication());
        }
        // Runs on every preload, whatever the flag above.
        b_2.c().h();

        handler.sendEmptyMessageDelayed(0, INTERVAL_TIME);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommenMaterialDialog.Builder dialogBuilder = p_2.c(this);
        new com.lb.library.permission.b_2.b_3(this).b(dialogBuilder).c(requestCode).a().d();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_FOR_STORAGE) {
            // All storage permissions are checked again after the grant callback, so a partial
            // grant is handled as a denial.
            if (c_2.a(this, STORAGE_PERMISSIONS)) {
                preloadData();
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }
}
