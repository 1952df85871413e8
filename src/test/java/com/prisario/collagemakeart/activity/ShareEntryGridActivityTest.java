/*
 * Sends image share intents to ShareEntryGridActivity. It checks that shared files are copied and
 * the collage opens with the copies, and that a send without a picture finishes without starting
 * anything. The activity finishes only after its work comes back to the main looper, so
 * waitForFinish polls with sleeps and idles until it is finishing.
 */
package com.prisario.collagemakeart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareEntryGridActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void init() {
        // The context holder is set before the activity is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void twoSharedPicturesOpenTheCollageWithBoth() throws Exception {
        File first = picture("a.jpg", 1);
        File second = picture("b.jpg", 2);
        // The first bytes 1 and 2 tell the two copies apart, so the order of the photos can be
        // checked below.
        ArrayList<Uri> uris = new ArrayList<>(List.of(Uri.fromFile(first), Uri.fromFile(second)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ShareEntryGridActivity entry = Robolectric.buildActivity(ShareEntryGridActivity.class, send).create().get();
        waitForFinish(entry);

        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.prisario.photoeditor.activity.CollageActivity", started.getComponent().getClassName());
        CollageParams params = started.getParcelableExtra(CollageParams.EXTRA_COLLAGE_PARAMS);
        List<byte[]> contents = new ArrayList<>();
        for (Photo photo : params.getPhotos()) {
            // Each photo path passes through a "temp" directory; reading it back proves a file
            // exists there with the shared content.
            assertTrue(photo.getData().contains(File.separator + "temp" + File.separator));
            contents.add(Files.readAllBytes(new File(photo.getData()).toPath()));
        }
        assertEquals(2, contents.size());
        assertEquals(1, contents.get(0)[0]);
        // The order is kept: the copy of a.jpg (byte 1) comes before that of b.jpg (byte 2).
        assertEquals(2, contents.get(1)[0]);
    }

    @Test
    public void aSendWithoutAPictureClosesWithoutOpeningAnything() throws Exception {
        // No EXTRA_STREAM, so there is no picture to share.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ShareEntryGridActivity entry = Robolectric.buildActivity(ShareEntryGridActivity.class, send).create().get();
        waitForFinish(entry);
        // Null means the activity finished without starting any screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    private File picture(String name, int firstByte) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{(byte) firstByte, 9, 9, 9});
        return file;
    }

    /**
     * Up to 500 rounds of a 10 ms sleep and a looper idle, about 5 s in all, give work from other
     * threads time to post back. The final assertion fails the test if the activity never
     * finishes.
     */
    private static void waitForFinish(ShareEntryGridActivity entry) throws InterruptedException {
        for (int i = 0; i < 500 && !entry.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(entry.isFinishing());
    }
}
