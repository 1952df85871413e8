package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageParentView;

/**
 * Holds the freestyle collage's layers (background, photo stickers, frame, drawing); the collage's
 * parent view, under the name the freestyle screen uses.
 */
public class FreestyleParentView extends CollageParentView {

    public FreestyleParentView(Context context) {
        super(context);
    }

    public FreestyleParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
