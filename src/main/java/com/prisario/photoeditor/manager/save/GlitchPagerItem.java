/*
 * Picks one of two ways to write a saved picture when the stream is opened. close then follows the
 * same way by checking whether a content Uri was stored on the shared SaveOutput. With a Uri,
 * close publishes the media-store entry or deletes it; without one, both calls fall back to the
 * parent's file-path behaviour.
 */
package com.prisario.photoeditor.manager.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lb.library.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the picture through the media store where SaveHelper.useMediaStore() says so: the entry
 * stays pending until the picture is written whole and is removed otherwise. Elsewhere it writes
 * the file like FilterPagerItem.
 */
public class GlitchPagerItem extends FilterPagerItem {

    public GlitchPagerItem(SaveOutput output) {
        super(output);
    }

    @Override
    public OutputStream openStream() throws IOException {
        // When this is false no Uri is ever stored, and that is what close relies on to choose the
        // file path.
        if (!SaveHelper.useMediaStore()) {
            return super.openStream();
        }
        File file = new File(output.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, output.getMimeType());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, getRelativePath(file.getParentFile()));
        values.put(MediaStore.MediaColumns.WIDTH, output.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, output.getHeight());
        // A pending entry stays hidden from other apps until close clears the flag.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = output.getContext().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // OutputWriter allows null here, meaning there is nowhere to write; close then sees no
            // Uri.
            return null;
        }
        // Stored before the stream opens, so that if opening fails, a later close with ok false
        // still finds the entry and deletes it.
        output.setUri(uri);
        return resolver.openOutputStream(uri);
    }

    @Override
    public void close(OutputStream out, boolean ok) {
        Uri uri = output.getUri();
        if (uri == null) {
            super.close(out, ok);
            return;
        }
        IoUtils.close(out);
        ContentResolver resolver = output.getContext().getContentResolver();
        if (ok) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } else {
            resolver.delete(uri, null, null);
        }
    }

    /**
     * The folder below the shared storage root ("Pictures/Collage/"); Pictures for a folder
     * elsewhere.
     */
    private static String getRelativePath(File folder) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String path = folder.getAbsolutePath() + File.separator;
        // The length test sends the storage root itself to Pictures instead of returning an empty
        // relative path.
        if (path.startsWith(root) && path.length() > root.length()) {
            return path.substring(root.length());
        }
        return Environment.DIRECTORY_PICTURES + File.separator;
    }
}
