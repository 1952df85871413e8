/*
 * Checks ZipUtil.isUnzipped on packs built in a temporary folder: a good pack is unpacked into the
 * target folder and is still reported unpacked once the archive is deleted, while a truncated pack
 * reports failure and leaves no target folder.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a zip with one entry, frame/preview.png, holding the given bytes; the stream is
     * closed before returning, so the file on disk is complete.
     */
    private File zipOf(String name, byte[] content) throws IOException {
        File zip = folder.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("frame/preview.png"));
            out.write(content);
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void unzipsAPackOnceAndReportsItUnzipped() throws IOException {
        File zip = zipOf("frame.zip", new byte[]{1, 2, 3});
        File dir = new File(folder.getRoot(), "unzip");

        // The first call unpacks the archive into dir, which does not exist yet.
        assertTrue(ZipUtil.isUnzipped(zip.getPath(), dir.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "frame/preview.png").toPath()));
        // Already unpacked: the archive is no longer needed.
        assertTrue(zip.delete());
        assertTrue(ZipUtil.isUnzipped(zip.getPath(), dir.getPath()));
    }

    @Test
    public void aBrokenPackLeavesNoFolderBehind() throws IOException {
        // A download cut off in the middle of the entry's data.
        File zip = zipOf("broken.zip", new byte[4096]);
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // Keeping only the first 55 bytes leaves the 30-byte local header and the 17-character
        // entry name but drops everything after them, including the central directory at the
        // file's end.
        Files.write(zip.toPath(), java.util.Arrays.copyOf(bytes, 55));
        File dir = new File(folder.getRoot(), "broken");

        assertFalse(ZipUtil.isUnzipped(zip.getPath(), dir.getPath()));
        // A leftover folder matters because, as the first test shows, an existing folder is
        // reported unpacked even without its archive.
        assertFalse(dir.exists());
    }
}
