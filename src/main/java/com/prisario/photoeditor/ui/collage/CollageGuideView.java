/*
 * Shows a guide overlay for the collage screen, inflated lazily from a ViewStub on the first
 * show(). onInflate() keeps the inflated view, blocks touches beneath it, wires its close button
 * to hide() and applies the current theme; later show() calls re-show the same view scrolled to
 * the top.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;

import com.prisario.photoeditor.activity.CollageActivity;

import app.resources2.ResourceIdsPrimary;
import theme.ThemeManager;

public class CollageGuideView implements ViewStub.OnInflateListener {
    private CollageActivity activity;
    private ViewStub guideViewStub;
    private View guideView;
    private ScrollView scrollView;

    public CollageGuideView(CollageActivity activity) {
        this.activity = activity;
        guideViewStub = activity.findViewById(ResourceIdsPrimary.guideViewStub);
        guideViewStub.setOnInflateListener(this);
    }

    public void hide() {
        if (guideView != null)
            guideView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        // isShown() is also false when an ancestor is hidden.
        return guideView != null && guideView.isShown();
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        this.guideView = inflated;
        inflated.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps it from reaching the views below the guide.
                return true;
            }
        });
        this.scrollView = inflated.findViewById(ResourceIdsPrimary.guideScrollView);
        inflated.findViewById(ResourceIdsPrimary.guideClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        ThemeManager.getInstance().apply(guideView, activity.getColorTheme());
    }

    public void show() {
        if (guideView == null) {
            // Inflation calls onInflate() during this call, which sets guideView and scrollView.
            guideViewStub.inflate();
        } else {
            // After inflation the stub passes visibility on to the inflated view, so this undoes
            // hide().
            guideViewStub.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0, 0);
        }
    }
}
