package util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import executor.BackgroundExecutor;

/**
 * Unpacks downloaded resource packs (frames, templates, fonts, pens, borders) into their folders.
 */
public final class ZipUtil {

    /**
     * Called on the background thread once the pack has been unpacked (or failed to unpack).
     */
    public interface UnzipCallback {
        void onComplete();
    }

    private ZipUtil() {
    }

    /**
     * Unpacks zipPath into dirPath. On failure (a missing, truncated or empty archive) the partly
     * written folder is removed, so that isUnzipped does not take it for a finished one.
     */
    public static synchronized boolean unzip(String zipPath, String dirPath) {
        File dir = new File(dirPath);
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            int count = 0;
            while ((entry = in.getNextEntry()) != null) {
                count++;
                File file = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String target = file.getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out, buffer);
                }
            }
            if (count == 0) {
                throw new IOException("not a zip archive: " + zipPath);
            }
            return true;
        } catch (IOException e) {
            FileUtils.delete(dir);
            return false;
        }
    }

    /**
     * True when dirPath holds an unpacked pack; a folder that is missing or empty is unpacked from
     * zipPath first. Waits for an unzip of another thread, so a half-written folder is never seen.
     */
    public static synchronized boolean isUnzipped(String zipPath, String dirPath) {
        String[] names = new File(dirPath).list();
        if (names != null && names.length > 0) {
            return true;
        }
        return new File(zipPath).isFile() && unzip(zipPath, dirPath);
    }

    public static void unzipAsync(final String zipPath, final String dirPath, final UnzipCallback callback) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                unzip(zipPath, dirPath);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
