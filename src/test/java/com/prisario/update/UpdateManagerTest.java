/*
 * Runs the settings screen against a local ResourceServer that serves an update.xml naming a
 * chosen version, then checks the update badge and the reply to a manual check. serveVersion must
 * run before openSettingsAndCheck, because it writes the update URL into the preferences that the
 * check reads. openSettingsAndCheck waits until the automatic check has settled, clicks check
 * update, and waits for a toast or a dialog. A served version above the app's own gives a visible
 * badge and a dialog. An equal version gives a hidden badge and the latest-version toast. A
 * stopped server gives the check-failed toast.
 */
package com.prisario.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.lb.library.AppContextHolder;
import com.lb.library.ClickGuard;
import com.prisario.collagemakeart.R;
import com.prisario.collagemakeart.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.update.AppUpdateChecker;
import preference.BaseSettings;
import preference.PreferenceStore;
import server.ResourceServer;

/**
 * Settings' update badge and "check update", against the stand-in update server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    private ResourceServer server;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The status is static, so it is cleared before each test; otherwise a result left by an
        // earlier test would count as already resolved.
        AppUpdateChecker.updateStatus = 0;
    }

    @After
    public void tearDown() {
        if (server != null) {
            // Stopped after each test so the next test starts its own server on a new folder.
            server.stop();
        }
    }

    /** Starts the stand-in on a data folder whose version file names the given version. */
    private void serveVersion(int version) throws Exception {
        // Each call gets its own folder under target, so separate tests never share a version
        // file.
        File root = Files.createTempDirectory(new File("target").toPath(), "update").toFile();
        File xml = new File(root, "update/update.xml");
        xml.getParentFile().mkdirs();
        // For example, with an installed version code of 5, serveVersion(6) writes a single item
        // with app_version 6.
        Files.write(xml.toPath(), ("<update><item app_version=\"" + version + "\"/></update>").getBytes(StandardCharsets.UTF_8));
        server = ResourceServer.start(root);
        // Points the update check at the served file by storing its full address under the
        // manager's key.
        new BaseSettings(new PreferenceStore()).putString(UpdateManager.KEY_UPDATE_URL, server.getBaseUrl() + "update/update.xml");
    }

    private static int versionCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version code is read at run time, so the tests hold whatever version the
        // build carries.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Sleeping lets work on other threads progress, and idling the main looper then runs the
        // callbacks they posted; after 200 rounds the loop just returns and the asserts report the
        // failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SettingActivity openSettingsAndCheck() throws InterruptedException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View badge = activity.findViewById(res.Ids.setting_update_badge);
        // The badge starts INVISIBLE, so waiting for any other state waits until the automatic
        // check has applied its result.
        await(() -> AppUpdateChecker.isStatusResolved() && badge.getVisibility() != View.INVISIBLE);
        ClickGuard.canClick();
        activity.findViewById(res.Ids.setting_check_update).performClick();
        // Both outcomes are awaited because a newer version brings up a dialog, while the other
        // cases show a toast.
        await(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    @Test
    public void higherServedVersionShowsTheBadgeAndIsOffered() throws Exception {
        serveVersion(versionCode() + 1);
        SettingActivity activity = openSettingsAndCheck();
        assertEquals(View.VISIBLE, activity.findViewById(res.Ids.setting_update_badge).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void sameVersionHasNoBadgeAndIsTheLatest() throws Exception {
        serveVersion(versionCode());
        SettingActivity activity = openSettingsAndCheck();
        assertEquals(View.GONE, activity.findViewById(res.Ids.setting_update_badge).getVisibility());
        assertEquals(activity.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownReportsTheCheckFailed() throws Exception {
        serveVersion(versionCode() + 1);
        // The URL stays stored but nothing answers at it, so the check has to fail.
        server.stop();
        server = null;
        SettingActivity activity = openSettingsAndCheck();
        assertEquals(activity.getString(R.string.update_check_failed), ShadowToast.getTextOfLatestToast());
    }
}
