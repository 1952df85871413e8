package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import listener.ViewSizeChangeListener;

/**
 * Stands in for the ad host's banner container, which can't be had here: no banner is loaded, so
 * it stays empty, takes no room, and tells its listener so at once.
 */
public class BannerAdsViewGroup extends FrameLayout {

    public BannerAdsViewGroup(Context context) {
        super(context);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        if (listener != null) {
            listener.onViewSizeChanged(0, 0);
        }
    }
}
