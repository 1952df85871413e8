package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the collage's layers (background, cells, frame, stickers, drawing). While it intercepts
 * (the frame menu is open), touches stop here and the layers keep still.
 */
public class CollageParentView extends FrameLayout {
    private boolean interceptEvent;

    public CollageParentView(Context context) {
        this(context, null);
    }

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptEvent || super.onTouchEvent(event);
    }
}
