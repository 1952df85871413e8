/*
 * Runs SaveImageTask through SaveManager and records what the task reports. Its bitmap provider
 * returns a blank image as wide as the export size. A listener collects completed paths, and a
 * progress listener logs each value plus -1 at the end. Saved files are checked by decoding only
 * their headers. ShareActivity is then opened to check that its send button starts a chooser
 * around ACTION_SEND carrying the last JPEG. A second test points storage below a plain file and
 * checks that the task still ends.
 */
package com.prisario.photoeditor.manager.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.ShareParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import editor.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * One copy of the path list for each onSaveComplete call.
     */
    private final List<List<String>> completions = new ArrayList<>();
    /** What the last task reported on the main thread: its progress values, then -1 at its end. */
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Reports external storage as mounted to the saving code.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Export size 0; getExportSizePixels turns it into the pixel width the files are checked
        // against.
        AppSettings.getInstance().setExportSize(0);
    }

    @Test
    public void savesInTheChosenFormatAtTheExportSizeAndSharesTheFile() throws Exception {
        File folder = new File(temp.getRoot(), "Saved");
        AppSettings.getInstance().setStoragePath(folder.getAbsolutePath());
        int size = AppSettings.getInstance().getExportSizePixels();

        // Format 1 is expected to give PNG and 0 JPEG. Both tasks use the ".jpg" suffix, so the
        // check rests on file content, not the name.
        String png = save(1);
        String jpeg = save(0);

        assertEquals(2, completions.size());
        assertFile(folder, png, "image/png", size);
        assertFile(folder, jpeg, "image/jpeg", size);

        // No share path is set, yet the send must carry the file saved last, the JPEG.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.EXTRA_PARAMS, new ShareParams());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        activity.findViewById(R.id.share_send).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/jpeg", send.getType());
        // The stream Uri is resolved back to a file name and compared with the saved JPEG's name.
        assertEquals(new File(jpeg).getName(), DocumentsUtils.getFileName(activity, stream));
    }

    @Test
    public void anUnwritableOutputRecordsNoPathYetEnds() throws Exception {
        // The blocker is a regular file, so no "Saved" folder can be created beneath it and the
        // write cannot succeed.
        File blocker = temp.newFile("blocker");
        AppSettings.getInstance().setStoragePath(new File(blocker, "Saved").getAbsolutePath());
        SaveImageTask task = newTask(".png");

        run(task);

        // No path and no completion are recorded, yet progress still reaches 100 and the reported
        // list ends with 100 followed by -1.
        assertTrue(task.savedPaths.isEmpty());
        assertTrue(completions.isEmpty());
        assertEquals(100, task.progress);
        assertEquals(Integer.valueOf(-1), reported.get(reported.size() - 1));
        assertEquals(Integer.valueOf(100), reported.get(reported.size() - 2));
    }

    private String save(int format) throws InterruptedException {
        AppSettings.getInstance().setOutputFormat(format);
        SaveImageTask task = newTask(".jpg");
        run(task);
        // A successful save yields exactly one path.
        assertEquals(1, task.savedPaths.size());
        return task.savedPaths.get(0);
    }

    private SaveImageTask newTask(String suffix) {
        // The size is read once; the bitmap is size wide and size / 2 tall, so the saved width
        // should equal the export size.
        final int size = AppSettings.getInstance().getExportSizePixels();
        SaveImageTask task = new SaveImageTask(new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return Bitmap.createBitmap(size, size / 2, Bitmap.Config.ARGB_8888);
            }
        }, AppSettings.getInstance().getStoragePath(), suffix);
        task.setSaveListener(new Listener());
        task.setProgressListener(new SaveTask.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                reported.add(progress);
            }

            @Override
            public void onSaveTaskEnd() {
                reported.add(-1);
            }
        });
        return task;
    }

    /** Queues the task on SaveManager and waits for its end, with the main thread's posts run. */
    private void run(SaveTask task) throws InterruptedException {
        // Cleared so that the loop waits for this task's -1 rather than one left over from an
        // earlier task.
        reported.clear();
        SaveManager.getInstance().addTask(task);
        // Polls up to 500 times, 20 ms apart (about 10 s). Idling the main looper runs the posted
        // progress callbacks that fill the reported list.
        for (int i = 0; i < 500 && !reported.contains(-1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertFile(File folder, String path, String mimeType, int width) throws IOException {
        File file = new File(path);
        assertEquals(folder, file.getParentFile());
        BitmapFactory.Options options = decodeBounds(Files.readAllBytes(file.toPath()));
        assertEquals(mimeType, options.outMimeType);
        assertEquals(width, options.outWidth);
    }

    private static BitmapFactory.Options decodeBounds(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: outMimeType and outWidth are filled without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options;
    }

    /**
     * Copies each reported list so that later changes to the passed list cannot alter the record.
     * writeToParcel writes nothing, so a parcelled copy carries none of this listener's state.
     */
    private class Listener implements IPhotoSaveListener {
        @Override
        public void onSaveComplete(List<String> paths) {
            completions.add(new ArrayList<>(paths));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
