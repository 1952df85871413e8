package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.net.Uri;

/**
 * One picture to be saved: its file path, its type and size, and once it is in the media store its
 * content Uri.
 */
public class SaveOutput {

    private final Context context;
    private final String path;
    private final String mimeType;
    private final int width;
    private final int height;
    private Uri uri;

    public SaveOutput(Context context, String path, String mimeType, int width, int height) {
        this.context = context;
        this.path = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
