package com.prisario.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import app.update.AppUpdateChecker;
import preference.BaseSettings;
import preference.PreferenceStore;

/**
 * The check that Settings asks for, against a version file served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        AppUpdateChecker.updateStatus = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serveVersion(int version) throws Exception {
        final byte[] xml = ("<update><item app_version=\"" + version + "\"/></update>").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", exchange -> {
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        server.start();
        setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml");
    }

    private static void setUpdateUrl(String url) {
        new BaseSettings(new PreferenceStore()).putString(UpdateManager.KEY_UPDATE_URL, url);
    }

    /** Runs the check and waits (at most 10 s) until its answer reached the main thread. */
    private void checkUpdate() throws InterruptedException {
        UpdateManager.getInstance().checkUpdate(activity);
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void higherServedVersionIsOffered() throws Exception {
        serveVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + 1);
        checkUpdate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        serveVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        checkUpdate();
        assertEquals(activity.getString(com.prisario.collagemakeart.R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownReportsTheCheckFailed() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        setUpdateUrl("http://127.0.0.1:" + port + "/update.xml");
        checkUpdate();
        assertEquals(activity.getString(com.prisario.collagemakeart.R.string.update_check_failed), ShadowToast.getTextOfLatestToast());
    }
}
