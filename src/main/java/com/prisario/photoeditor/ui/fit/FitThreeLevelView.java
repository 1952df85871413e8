/*
 * Shows a view inside an overlay FrameLayout and dismisses it later: showView adds the view and
 * makes the container visible, and closeTopView runs the stored listener, hides the container and
 * removes its first child.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import listener.BackPressListener;

public class FitThreeLevelView {

    public FrameLayout containerLayout;
    /**
     * Replaced on every showView call and may be null, in which case closing skips the callback.
     */
    public BackPressListener backPressListener;

    public void showView(BackPressListener backPressListener, View view) {
        this.backPressListener = backPressListener;
        containerLayout.addView(view);
        containerLayout.setVisibility(View.VISIBLE);
    }


    public boolean closeTopView() {
        // Index 0 is the earliest added child; on an empty container this is null and the method
        // returns false.
        View topView = containerLayout.getChildAt(0);
        if (topView != null) {
            if (backPressListener != null) {
                backPressListener.onBackPressed();
            }
            containerLayout.setVisibility(View.GONE);
            containerLayout.removeView(topView);
            return true;
        } else {
            return false;
        }
    }

    public FitThreeLevelView(FrameLayout mLayout) {
        containerLayout = mLayout;
        // Consume all touches so they don't reach the views underneath
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
