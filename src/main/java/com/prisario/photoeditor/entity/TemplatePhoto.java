package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * A photo placed in the poster template editor, with its crop and image settings (as a stitch photo).
 */
public class TemplatePhoto extends StitchPhoto {

    public TemplatePhoto(Context context, Photo photo) {
        super(context, photo);
    }
}
