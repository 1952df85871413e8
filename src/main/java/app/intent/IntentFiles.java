/*
 * Turns the files another app shares through an Intent into filesystem paths, copying the content
 * into a local file when no usable path can be read. resolveIntentFiles first gathers URIs from
 * ClipData, then from EXTRA_STREAM, and otherwise falls back to resolveIntentFile, which takes one
 * URI through the Options URI getter (by default the Intent's data). Each URI goes through
 * fillFileResult. It tries the provider's DATA column, then the document ID, then a MediaStore
 * lookup by name and size, and finally copyUriToFile, and it refuses any path inside the app's own
 * data directory. Success is signalled only by the message "Succeed", and Options.mode decides
 * whether the lookups, the copy or both are tried.
 */
package app.intent;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lb.library.Converters;
import com.lb.library.CursorUtil;
import com.lb.library.DebugConfig;
import com.lb.library.FileUtil;
import com.lb.library.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class IntentFiles {
    private static final String TAG = "IntentHelper";
    /**
     * Incremented for each copy that has no given destination, so two copies made in the same
     * millisecond still get distinct file names.
     */
    private static final AtomicInteger TEMP_COUNT = new AtomicInteger();

    /**
     * Holds only successful results, because resolveIntentFiles drops every FileResult whose
     * message is not "Succeed".
     */
    public static class ResultList {

        public final List<FileResult> files = new ArrayList<>();

        public List<FileResult> getFiles() {
            return files;
        }
    }

    public static class FileResult {

        public Uri uri;

        public String path;

        public String message;

        public String type;
        /**
         * True only when path points at a copy made by copyUriToFile rather than at the provider's
         * own file.
         */
        public boolean copied;

        public String getPath() {
            return path;
        }

        /**
         * Success is a plain string comparison, so a null message or any error text counts as
         * failure.
         */
        public boolean isSucceed() {
            return "Succeed".equals(message);
        }

        public void setCopied(boolean copied) {
            this.copied = copied;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class Options {
        /**
         * When false, an Intent with a null or empty MIME type is rejected before any URI is read.
         */
        public boolean allowNoType = true;

        /**
         * Turns the Intent into the Uri that resolveIntentFile resolves; it must return a Uri or
         * null, since the result is cast.
         */
        public Converters.Converter uriGetter;

        /**
         * Destination for copies; when null, copyUriToFile generates a name under "temp/".
         */
        public String tempPath;

        /**
         * Only two values are checked: 1 skips the provider lookups and only copies, and 2 skips
         * the copy; any other value, including the default 0, tries both.
         */
        public int mode;

        public int getMode() {
            return mode;
        }

        public String getTempPath() {
            return tempPath;
        }

        public Converters.Converter getUriGetter() {
            // The default extractor is created on the first call and reused afterwards.
            if (null == uriGetter) {
                uriGetter = uriExtractor();
            }
            return uriGetter;
        }

        public boolean isAllowNoType() {
            return allowNoType;
        }

        /**
         * Setters return this so that calls can be chained, as resolveIntentFiles does with
         * setMode.
         */
        public Options setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Options setTempPath(String tempPath) {
            this.tempPath = tempPath;
            return this;
        }
    }

    /**
     * Without dstPath, the copy goes to a file named by timestamp and count under "temp/". On
     * any failure the partial file is deleted and null is returned. Both streams are closed either
     * way.
     */
    public static String copyUriToFile(ContentResolver cr, Uri uri, String dstPath) {
        String filePath = null;
        if (null != dstPath) {
            filePath = dstPath;
        } else {
            // For example, a millisecond value of 1000 on the third call gives root +
            // "temp/1000_3".
            filePath = FileUtil.getRootPath() + "temp/" + System.currentTimeMillis() + "_" + TEMP_COUNT.incrementAndGet();
        }
        // The destination is prepared before the source is opened, so a failed open still leaves a
        // file that the catch then deletes.
        FileUtil.createFile(filePath, true);
        File destFile = new File(filePath);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = cr.openInputStream(uri);
            out = new FileOutputStream(destFile);
            IoUtils.copy(in, out);
            // The finally block still closes both streams before the caller receives the path.
            return filePath;
        } catch (Exception e) {
            DebugConfig.d(TAG, e);
            FileUtil.delete(destFile);
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }
        return null;
    }

    public static Converters.Converter uriExtractor() {
        return source -> {
            // Any source that is not an Intent fails this cast with a ClassCastException.
            final Intent intent = (Intent) source;
            return intent.getData();
        };
    }

    public static ResultList resolveIntentFiles(Context context, Intent intent, Options options) {
        ResultList resultList = new ResultList();
        // A null intent yields an empty list, never null.
        if (null == intent) return resultList;
        if (null == options) {
            options = new Options();
        }
        final String type = intent.getType();
        // A rejected type also gives an empty list rather than an error result.
        if ((!options.isAllowNoType()) && (TextUtils.isEmpty(type))) return resultList;
        List<Uri> uris = new ArrayList<>();
        try {
            // A missing ClipData makes getItemCount throw; the catch logs it and leaves uris
            // empty, so the EXTRA_STREAM route runs.
            ClipData clipData = intent.getClipData();
            int count = clipData.getItemCount();
            Uri uri;
            for (int i = 0; i < count; i++) {
                uri = clipData.getItemAt(i).getUri();
                // Items that carry only text or an Intent have no Uri and are skipped.
                if (null == uri) continue;
                uris.add(uri);
            }
        } catch (Exception e) {
            DebugConfig.d(TAG, e);
        }
        // EXTRA_STREAM is read only when ClipData gave nothing, so a URI listed in both places is
        // not resolved twice.
        if (uris.isEmpty()) {
            try {
                ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (null != streamUris) {
                    uris.addAll(streamUris);
                }
            } catch (Exception e) {
                DebugConfig.d(TAG, e);
            }
        }
        if (!uris.isEmpty()) {
            for (final Uri uri : uris) {
                final FileResult fileResult = new FileResult();
                // One temp path would take every copy, so with several URIs each copy gets its own
                // file under "temp/".
                fillFileResult(context, uri, type, uris.size() > 1 ? new Options().setMode(options.getMode()) : options, fileResult);
                // URIs that fail are dropped without any record in the list.
                if (fileResult.isSucceed()) {
                    resultList.getFiles().add(fileResult);
                }
            }
        } else {
            // With no ClipData or stream URIs, a single URI is taken through the Options URI
            // getter.
            final FileResult fileResult = resolveIntentFile(context, intent, options);
            if (fileResult.isSucceed()) {
                resultList.getFiles().add(fileResult);
            }
        }
        return resultList;
    }

    /**
     * Unlike the list version, this always returns a FileResult, and its message says why
     * resolution failed.
     */
    public static FileResult resolveIntentFile(Context context, Intent intent, Options options) {
        FileResult fileResult = new FileResult();
        if (null == intent) {
            fileResult.setMessage("Error : intent is null");
            return fileResult;
        }
        if (null == options) {
            options = new Options();
        }
        final String type = intent.getType();
        fileResult.setType(type);
        if ((!options.isAllowNoType()) && TextUtils.isEmpty(type)) {
            fileResult.setMessage("Error : type is empty!");
            return fileResult;
        }
        final Uri uri = (Uri) options.getUriGetter().convert(intent);
        if (null == uri) {
            fileResult.setMessage("Error : intent data is null");
            return fileResult;
        }
        fillFileResult(context, uri, type, options, fileResult);
        // fillFileResult leaves the message null on failure, so a generic error is set here.
        if (!fileResult.isSucceed()) {
            fileResult.setMessage("Error : Nothing found");
        }
        return fileResult;
    }

    /**
     * Tries each strategy in order and returns on the first usable path; the uri is recorded even
     * when every strategy fails.
     */
    public static void fillFileResult(Context context, Uri uri, String type, Options options,
                                      FileResult fileResult) {
        fileResult.setUri(uri);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        if (options.getMode() != 1) {
            try {
                // A null projection fetches every column, so whichever of DATA, document ID or
                // name and size the provider offers can be tried.
                cursor = cr.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index != -1) {
                        String mPath = cursor.getString(index);
                        // A path inside the app's data directory is refused and the next strategy
                        // is tried; for example, with dataDir /data/data/x, the path
                        // /data/data/x/files/a falls through.
                        if (null != mPath && !isInsideAppDataDir(context, mPath)) {
                            fileResult.setMessage("Succeed");
                            fileResult.setPath(mPath);
                            return;
                        }
                    }
                    // Document providers may offer no DATA column, so the document ID is mapped to
                    // a path instead.
                    index = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                    if (index != -1) {
                        String mPath = getPathFromDocumentId(cr, cursor.getString(index));
                        if (null != mPath && !isInsideAppDataDir(context, mPath)) {
                            fileResult.setMessage("Succeed");
                            fileResult.setPath(mPath);
                            return;
                        }
                    }
                    // As a last lookup, the display name and byte size are matched against
                    // MediaStore.
                    int index1 = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    int index2 = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                    if ((index1 != -1) && (index2 != -1)) {
                        String mPath = queryFileByNameAndSize(cr, type, cursor.getString(index1),
                                cursor.getLong(index2));
                        if (null != mPath && !isInsideAppDataDir(context, mPath)) {
                            fileResult.setMessage("Succeed");
                            fileResult.setPath(mPath);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                DebugConfig.d(TAG, e);
            } finally {
                // Runs even after the early returns above, so the cursor is closed on every path
                // out.
                CursorUtil.close(cursor);
            }
        }
        if (options.getMode() != 2 && !(ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && (null == uri.getPath() || isInsideAppDataDir(context, uri.getPath())))) {
            String destPath = options.getTempPath();
            // With a null tempPath this writes to a generated name; with a fixed tempPath, each
            // call overwrites the same file.
            String mPath = copyUriToFile(cr, uri, destPath);
            if (null != mPath) {
                fileResult.setMessage("Succeed");
                fileResult.setCopied(true);
                fileResult.setPath(mPath);
                return;
            }
        }
    }

    private static boolean isInsideAppDataDir(Context context, String path) {
        try {
            // Both sides are made canonical, so a path like /sdcard/../data/data/x/a is caught
            // after ".." and symlinks are resolved.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            // Adding the separator keeps /data/data/x2 from matching /data/data/x.
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            DebugConfig.d(TAG, e);
            // A path that cannot be resolved counts as inside, so the caller refuses it.
            return true;
        }
    }

    /**
     * Looks for a MediaStore row with the exact display name and size, and returns its DATA path;
     * a null name returns null at once.
     */
    public static String queryFileByNameAndSize(ContentResolver cr, String type, String name,
                                                long size) {
        if (name == null) return null;
        Cursor cursor = null;
        // Types other than image, video or audio (for example application/pdf), or a null type,
        // search the general Files table.
        Uri uri = MediaStore.Files.getContentUri("external");
        if (null != type) {
            if (type.startsWith("image")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (type.startsWith("video")) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (type.startsWith("audio")) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

        }
        try {
            // The size is matched as a string of its byte count; the null sort order leaves the
            // provider's default order.
            cursor = cr.query(
                    uri,
                    new String[]{MediaStore.MediaColumns.DATA},
                    "_display_name=? and _size=?",
                    new String[]{name, String.valueOf(size)}, null);
            if (cursor.moveToFirst()) {
                // Column 0 is DATA because the projection asks for that column only.
                int dataIndex = 0;
                return cursor.getString(dataIndex);
            }
        } catch (Exception e) {
            DebugConfig.d(TAG, e);
        } finally {
            CursorUtil.close(cursor);
        }
        return null;
    }

    /**
     * Document IDs have the form "kind:rest"; for example, "primary:DCIM/a.jpg" maps to external
     * storage + "/DCIM/a.jpg", and "image:42" to row 42 of the images table.
     */
    public static String getPathFromDocumentId(ContentResolver cr, String documentId) {
        if (documentId == null) return null;
        String mPath = null;
        String[] split = documentId.split(":");
        // An ID without a colon cannot be mapped and returns null.
        if (split.length < 2) return null;
        Cursor cursor = null;
        try {
            String type = split[0];
            if ("primary".equals(type)) {
                File base = Environment.getExternalStorageDirectory();
                String basePath = base.getCanonicalPath();
                String resolved = new File(base, split[1]).getCanonicalPath();
                // The canonical check rejects a rest part that climbs out of external storage,
                // such as "primary:../x".
                if (!resolved.equals(basePath) && !resolved.startsWith(basePath + File.separator)) {
                    return null;
                }
                // The returned path is the plain join, not the canonical form checked above.
                return base + File.separator + split[1];
            } else {
                // A non-numeric ID throws NumberFormatException, which the catch logs, and null is
                // returned.
                long id = Long.parseLong(split[1]);
                Uri uri;
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("msf".equals(type)) {
                    uri = MediaStore.Files.getContentUri("external");
                } else {
                    // Any other kind returns null without a query.
                    return null;
                }
                uri = ContentUris.withAppendedId(uri, id);
                cursor = cr.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor.moveToFirst()) {
                    int column_index = 0;
                    mPath = cursor.getString(column_index);
                }
            }
        } catch (Exception e) {
            DebugConfig.d(TAG, e);
        } finally {
            CursorUtil.close(cursor);
        }
        return mPath;
    }
}
