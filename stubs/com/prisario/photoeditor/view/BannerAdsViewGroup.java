package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import listener.ViewSizeChangeListener;

/**
 * Stands in for the ad host's banner container, which can't be had here: no banner is loaded, so
 * it stays empty. Like the host's container, it tells its listener of a size change once layout
 * gives it one, never from inside the setter (the caller looks its views up after setting it).
 */
public class BannerAdsViewGroup extends FrameLayout {

    private ViewSizeChangeListener listener;

    public BannerAdsViewGroup(Context context) {
        super(context);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }
}
