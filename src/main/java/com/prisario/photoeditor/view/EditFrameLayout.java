/*
 * FrameLayout that passes each new size from onSizeChanged to one optional listener; with no
 * listener set, it behaves as a plain FrameLayout.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports its size each time it changes.
 */
public class EditFrameLayout extends FrameLayout {
    private OnViewSizeChangeListener onViewSizeChangeListener;

    public EditFrameLayout(Context context) {
        this(context, null);
    }

    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener onViewSizeChangeListener) {
        this.onViewSizeChangeListener = onViewSizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, so the listener gets the size the view now has. Sizes from before a
        // listener is set are not reported again.
        if (onViewSizeChangeListener != null) {
            onViewSizeChangeListener.onViewSizeChanged(w, h);
        }
    }

    public interface OnViewSizeChangeListener {
        void onViewSizeChanged(int width, int height);
    }
}
