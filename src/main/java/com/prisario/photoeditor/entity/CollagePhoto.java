package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * A photo placed in the collage editor, with its crop and image settings (as a stitch photo).
 */
public class CollagePhoto extends StitchPhoto {

    public CollagePhoto(Context context, Photo photo) {
        super(context, photo);
    }
}
