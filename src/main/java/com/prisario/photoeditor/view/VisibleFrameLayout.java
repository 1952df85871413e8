/*
 * Passes every visibility change that reaches this view, whether from the view itself or from an
 * ancestor, to one optional listener.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports when it is shown or hidden, by itself or through an ancestor.
 */
public class VisibleFrameLayout extends FrameLayout {
    private VisibilityChangedListener visibilityChangedListener;

    public VisibleFrameLayout(Context context) {
        this(context, null);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityChangedListener(VisibilityChangedListener visibilityChangedListener) {
        // Setting null stops the reports.
        this.visibilityChangedListener = visibilityChangedListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityChangedListener != null) {
            // When the changed view becomes VISIBLE, this view's own visibility is passed instead,
            // because a shown ancestor still leaves this view hidden if it is GONE or INVISIBLE
            // itself.
            visibilityChangedListener.onVisibilityChanged(visibility == View.VISIBLE ? getVisibility() : visibility);
        }
    }

    public interface VisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}
