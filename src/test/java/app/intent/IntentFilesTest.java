/*
 * Checks that content shared in from another app is copied into the app's own storage with its
 * bytes unchanged, for one file and for several.
 */
package app.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lb.library.AppContextHolder;
import com.lb.library.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentFilesTest {

    @Test
    public void copiesASharedFileIntoTemp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared context holder gets the test application before any file is resolved.
        AppContextHolder.getInstance().init(app);
        Uri uri = Uri.parse("content://other.app.files/shared/photo.jpg");
        // The resolver will return the bytes 7, 8, 9 for this URI, so the copy can be compared
        // byte for byte.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{7, 8, 9}));
        Intent intent = new Intent(Intent.ACTION_SEND).setDataAndType(uri, "image/jpeg");

        IntentFiles.FileResult result = IntentFiles.resolveIntentFile(app, intent, null);

        assertTrue(result.isSucceed());
        assertTrue(result.copied);
        // Without options the copy lands in the temp folder under the library's root path.
        assertTrue(result.getPath().startsWith(FileUtil.getRootPath() + "temp/"));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(new File(result.getPath()).toPath()));
    }

    @Test
    public void severalSharedFilesWithATempPathEachKeepTheirOwnCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        Uri first = Uri.parse("content://other.app.files/shared/a.jpg");
        Uri second = Uri.parse("content://other.app.files/shared/b.jpg");
        shadowOf(app.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(app.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(new byte[]{3, 4}));
        // A multiple share lists both URIs in the stream extra, with one type for all.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(first, second)));

        // Both files are copied with the same temp path option, yet each result must hold its own
        // bytes, so one copy must not overwrite the other.
        IntentFiles.ResultList results = IntentFiles.resolveIntentFiles(app, intent,
                new IntentFiles.Options().setMode(1).setTempPath(FileUtil.getRootPath() + "picked"));

        assertEquals(2, results.getFiles().size());
        // Results come in the order of the stream list: the first holds 1, 2 and the second 3, 4.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(((IntentFiles.FileResult) results.getFiles().get(0)).getPath()).toPath()));
        assertArrayEquals(new byte[]{3, 4}, Files.readAllBytes(new File(((IntentFiles.FileResult) results.getFiles().get(1)).getPath()).toPath()));
    }
}
