package com.prisario.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.pm.PackageInfoCompat;

import com.lb.library.AppUtil;
import com.lb.library.ToastUtil;
import com.lb.library.UiThreadExecutor;
import com.lb.library.dialog.CommenMaterialDialog;
import com.prisario.collagemakeart.R;

import app.update.AppUpdateChecker;
import executor.BackgroundExecutor;
import preference.BaseSettings;
import preference.PreferenceStore;

/**
 * Checks for a new version of the app: once at start when auto update is on, and on request
 * from Settings. The address of the version file comes from the setting update_url; without it
 * there is nothing to check and the answer is "no update".
 */
public class UpdateManager {

    static final String KEY_UPDATE_URL = "update_url";
    static final String KEY_AUTO_UPDATE = "auto_update";

    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean isAutoUpdateEnabled() {
        return settings().getBoolean(KEY_AUTO_UPDATE, true);
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        settings().putBoolean(KEY_AUTO_UPDATE, enabled);
    }

    /**
     * At the home screen's first creation with auto update on, a new version is offered in a
     * dialog; no other answer is shown.
     */
    public void init(final Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null || !isAutoUpdateEnabled()) {
            return;
        }
        requestUpdateInfo(activity, info -> {
            if (info.hasNewVersion()) {
                showUpdateDialog(activity);
            }
        });
    }

    /**
     * Checks in the background and tells the listener on the main thread, unless the activity is
     * finishing by then.
     */
    public void requestUpdateInfo(final Activity activity, final UpdateListener listener) {
        final int versionCode = getVersionCode(activity);
        final String url = settings().getString(KEY_UPDATE_URL, null);
        BackgroundExecutor.getExecutor().execute(() -> {
            final UpdateInfo info = new UpdateInfo(AppUpdateChecker.checkUpdate(versionCode, url));
            UiThreadExecutor.getInstance().post(() -> {
                if (!activity.isFinishing()) {
                    listener.onResult(info);
                }
            });
        });
    }

    /**
     * The check Settings asks for: a new version is offered in a dialog, otherwise a message says
     * that this is the latest version or that the check failed.
     */
    public void checkUpdate(final Activity activity) {
        requestUpdateInfo(activity, info -> {
            if (info.hasNewVersion()) {
                showUpdateDialog(activity);
            } else if (info.isUnknown()) {
                ToastUtil.show(activity, R.string.update_check_failed);
            } else {
                ToastUtil.show(activity, R.string.update_latest_version);
            }
        });
    }

    private void showUpdateDialog(final Activity activity) {
        CommenMaterialDialog.Builder builder = CommenMaterialDialog.Builder.create(activity);
        builder.message = activity.getString(R.string.update_new_version);
        builder.positiveText = activity.getString(R.string.update_now);
        builder.negativeText = activity.getString(R.string.update_later);
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            AppUtil.openUrl(activity, AppUtil.getMarketUrl(activity.getPackageName()));
        };
        CommenMaterialDialog.showCommenDialog(activity, builder);
    }

    private static BaseSettings settings() {
        return new BaseSettings(new PreferenceStore());
    }

    private static int getVersionCode(Activity activity) {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
