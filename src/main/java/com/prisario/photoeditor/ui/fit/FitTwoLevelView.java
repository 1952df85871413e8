/*
 * Swaps the main layout for an overlay holding one view, using circular reveal animations both
 * ways. showView adds the view, hides the main layout and grows a 400 ms reveal that makes the
 * container visible once it starts. hideView runs the stored listener first, shows the main layout
 * again, and shrinks the container with a reverse reveal. The child is removed only when that
 * animation ends.
 */
package com.prisario.photoeditor.ui.fit;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import com.lb.library.SimpleAnimatorListener;

import listener.BackPressListener;

public class FitTwoLevelView {

    public BackPressListener backPressListener;
    public FrameLayout containerLayout;
    public FrameLayout mainLayout;

    public void showView(BackPressListener backPressListener, View view) {
        this.backPressListener = backPressListener;
        containerLayout.addView(view);
        mainLayout.setVisibility(View.INVISIBLE);
        int[] location = new int[2];
        containerLayout.getLocationOnScreen(location);

        // The center x adds the container's on-screen left to half its width, and y is half its
        // height; with left 0 and width 1080 the center x is 540 and the radius grows from 0 to
        // 1080.
        Animator mCircularReveal = ViewAnimationUtils.createCircularReveal(containerLayout, location[0] + containerLayout.getWidth() / 2, containerLayout.getHeight() / 2, 0, containerLayout.getWidth());
        mCircularReveal.setDuration(400);
        mCircularReveal.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the animation starts, so the container is shown with its
                // reveal already running.
                containerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
            }
        });
        mCircularReveal.start();
    }


    public boolean hideView() {
        // Final because the end listener below removes this same view after the animation.
        final View topView = containerLayout.getChildAt(0);
        if (topView != null) {
            if (backPressListener != null) {
                backPressListener.onBackPressed();
            }

            int[] location = new int[2];
            containerLayout.getLocationOnScreen(location);
            Animator mCircularReveal = ViewAnimationUtils.createCircularReveal(containerLayout, location[0] + containerLayout.getWidth() / 2,
                    containerLayout.getHeight() / 2, containerLayout.getWidth(), 0);
            mCircularReveal.setDuration(400);
            mCircularReveal.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    containerLayout.setVisibility(View.GONE);
                    // Removal waits for the end of the shrink so the view stays drawn while it
                    // collapses.
                    containerLayout.removeView(topView);
                    animation.removeListener(this);
                }
            });
            mCircularReveal.start();
            // The main layout comes back at once, under the still-shrinking container, rather than
            // after the animation.
            mainLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    public FitTwoLevelView(FrameLayout mLayout, FrameLayout mainLayout) {
        containerLayout = mLayout;
        this.mainLayout = mainLayout;
        // Consume all touches so they don't reach the views underneath
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
