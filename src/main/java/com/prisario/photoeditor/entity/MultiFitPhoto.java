package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * A photo placed in the multi-fit editor, with its crop and image settings (as a stitch photo).
 */
public class MultiFitPhoto extends StitchPhoto {

    public MultiFitPhoto(Context context, Photo photo) {
        super(context, photo);
    }
}
