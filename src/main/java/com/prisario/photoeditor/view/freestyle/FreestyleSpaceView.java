package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageSpaceView;

/**
 * The room that the freestyle collage has on screen; the collage's space view, under the name the
 * freestyle screen uses.
 */
public class FreestyleSpaceView extends CollageSpaceView {

    public FreestyleSpaceView(Context context) {
        super(context);
    }

    public FreestyleSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
