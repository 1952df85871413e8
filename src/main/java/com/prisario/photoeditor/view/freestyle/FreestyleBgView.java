package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageBgView;

/**
 * The freestyle canvas's background: the collage background under the name the freestyle screen
 * and its layout use.
 */
public class FreestyleBgView extends CollageBgView {

    public FreestyleBgView(Context context) {
        super(context);
    }

    public FreestyleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
