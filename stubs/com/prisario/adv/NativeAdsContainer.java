package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import listener.ViewSizeChangeListener;

/**
 * Stand-in for the ad library's native ad view, which can't be had here: it shows nothing, takes
 * no room, and tells its listener so at once.
 */
public class NativeAdsContainer extends FrameLayout {

    public NativeAdsContainer(Context context) {
        this(context, null);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        if (listener != null) {
            listener.onViewSizeChanged(0, 0);
        }
    }
}
